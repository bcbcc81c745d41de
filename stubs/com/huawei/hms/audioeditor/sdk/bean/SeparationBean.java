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
}
