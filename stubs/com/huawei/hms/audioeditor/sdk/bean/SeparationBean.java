/*
 * Stand-in for the audio editor SDK's separation result bean (com.huawei.hms.audioeditor.sdk.bean),
 * which is not served: one separated track, its instrument name and its output file.
 */
package com.huawei.hms.audioeditor.sdk.bean;

public class SeparationBean {
    private final String instrument;
    private final String outAudioPath;

    public SeparationBean(String instrument, String outAudioPath) {
        this.instrument = instrument;
        this.outAudioPath = outAudioPath;
    }

    public String getInstrument() {
        return instrument;
    }

    public String getOutAudioPath() {
        return outAudioPath;
    }

    // Added for the kit's separation panels (InstrumentAdapter): the row's shown name, its state
    // (0 to choose, 1 extracting, 2 extracted, 3 failed) and whether it is checked.
    private String desc;
    private int status;
    private boolean checked;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
