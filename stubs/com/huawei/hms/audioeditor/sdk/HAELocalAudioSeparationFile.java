/*
 * Stand-in for the audio editor SDK's local file separation (com.huawei.hms.audioeditor.sdk),
 * which is not served and whose separation model cannot be had. It keeps the members the app
 * calls and approximates the split with ffmpeg, run through the FFmpegEngine stand-in: "vocals"
 * is the centre of the stereo image (mid, mono) and "accomp" is what differs between the
 * channels (side, stereo). Each output is outDir/prefix_instrument.wav. The work runs on a
 * background thread, and the callback is called there. cancel() stops the running task after the
 * instrument being written, with onCancel in place of onFinish.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.rr.ffmpeg.FFmpegEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HAELocalAudioSeparationFile {
    // An output file with the requested name exists already.
    public static final int ERROR_OUTPUT_EXISTS = 1006;
    // ffmpeg failed or an instrument is not one this stand-in can produce.
    public static final int ERROR_SEPARATION_FAILED = 1001;

    private static HAELocalAudioSeparationFile instance;
    private List<String> instruments = new ArrayList<>();
    private AtomicBoolean cancelled = new AtomicBoolean();

    public static synchronized HAELocalAudioSeparationFile getInstance() {
        if (instance == null) {
            instance = new HAELocalAudioSeparationFile();
        }
        return instance;
    }

    public void setInstruments(List<String> instruments) {
        this.instruments = new ArrayList<>(instruments);
    }

    public void startSeparationTask(String inAudioPath, String outAudioDir, String outAudioName,
            AudioSeparationCallBack callBack) {
        final List<String> wanted = new ArrayList<>(instruments);
        final AtomicBoolean taskCancelled = new AtomicBoolean();
        cancelled = taskCancelled;
        new Thread(() -> separate(inAudioPath, outAudioDir, outAudioName, wanted, taskCancelled, callBack),
                "AudioSeparation").start();
    }

    public void cancel() {
        cancelled.set(true);
    }

    private void separate(String inAudioPath, String outAudioDir, String outAudioName,
            List<String> wanted, AtomicBoolean taskCancelled, AudioSeparationCallBack callBack) {
        for (String instrument : wanted) {
            if (outputFile(outAudioDir, outAudioName, instrument).exists()) {
                callBack.onFail(ERROR_OUTPUT_EXISTS);
                return;
            }
        }
        List<SeparationBean> results = new ArrayList<>();
        for (String instrument : wanted) {
            if (taskCancelled.get()) {
                callBack.onCancel();
                return;
            }
            String filter = filterFor(instrument);
            File out = outputFile(outAudioDir, outAudioName, instrument);
            if (filter == null || FFmpegEngine.run(new String[]{"-y", "-i", inAudioPath, "-vn",
                    "-af", filter, out.getAbsolutePath()}, null) != 0 || out.length() == 0) {
                out.delete();
                callBack.onFail(ERROR_SEPARATION_FAILED);
                return;
            }
            SeparationBean bean = new SeparationBean(instrument, out.getAbsolutePath());
            results.add(bean);
            callBack.onResult(bean);
        }
        if (taskCancelled.get()) {
            callBack.onCancel();
            return;
        }
        callBack.onFinish(results);
    }

    private static File outputFile(String outAudioDir, String outAudioName, String instrument) {
        return new File(outAudioDir, outAudioName + "_" + instrument + ".wav");
    }

    // Mono input is first made stereo (both channels equal), so its accompaniment is silence.
    private static String filterFor(String instrument) {
        if ("vocals".equals(instrument)) {
            return "aformat=channel_layouts=stereo,pan=mono|c0=0.5*c0+0.5*c1";
        } else if ("accomp".equals(instrument)) {
            return "aformat=channel_layouts=stereo,pan=stereo|c0=0.5*c0-0.5*c1|c1=0.5*c1-0.5*c0";
        }
        return null;
    }
}
