/*
 * Stand-in for the audio editor SDK's audio-import analytics record
 * (com.huawei.hms.audioeditor.sdk.hianalytics.info), which is not served: a plain holder.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics.info;

public class EventImportAudioInfo {
    private String audioFormat;
    private int sampleRate;
    private int channelCount;
    private int bitDepth;
    private String resultDetail;

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setResultDetail(String resultDetail) {
        this.resultDetail = resultDetail;
    }

    @Override
    public String toString() {
        return audioFormat + " " + sampleRate + " Hz " + channelCount + " ch " + bitDepth + " bit, result "
            + resultDetail;
    }
}
