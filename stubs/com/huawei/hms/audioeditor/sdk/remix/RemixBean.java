/*
 * Stand-in for the audio editor SDK's 3D remix progress/result bean
 * (com.huawei.hms.audioeditor.sdk.remix), which is not served. Status: 0 cancelled, 1 running,
 * 2 finished, 3 failed; process is the percentage done; outAudioPath is set when finished.
 */
package com.huawei.hms.audioeditor.sdk.remix;

public class RemixBean {
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;

    private String inAudioPath;
    private String outAudioPath;
    private HAE3DRemixSetting.RemixType remixType;
    private int process;
    private int status;

    public String getInAudioPath() {
        return inAudioPath;
    }

    public void setInAudioPath(String inAudioPath) {
        this.inAudioPath = inAudioPath;
    }

    public String getOutAudioPath() {
        return outAudioPath;
    }

    public void setOutAudioPath(String outAudioPath) {
        this.outAudioPath = outAudioPath;
    }

    public HAE3DRemixSetting.RemixType getRemixType() {
        return remixType;
    }

    public void setRemixType(HAE3DRemixSetting.RemixType remixType) {
        this.remixType = remixType;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
