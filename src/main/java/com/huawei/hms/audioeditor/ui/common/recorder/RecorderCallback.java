package com.huawei.hms.audioeditor.ui.common.recorder;

/**
 * Told by AudioRecorder what it hears while recording. Both methods are called on the recording
 * thread.
 */
public interface RecorderCallback {
    /**
     * The level of the last buffer read and the length recorded so far.
     *
     * @param volDb    level in dB above the quietest sample, 0 (silence) to about 90 (full scale)
     * @param durBySec recorded length in seconds
     */
    void onVolumeChanged(int volDb, float durBySec);

    /**
     * The recording has ended (stopped, or the microphone could not be read) and its file is
     * complete.
     */
    void onRecordingStopped();
}
