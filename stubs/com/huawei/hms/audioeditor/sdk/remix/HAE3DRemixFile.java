/*
 * Stand-in for the audio editor SDK's 3D remix of a file (com.huawei.hms.audioeditor.sdk.remix),
 * which is not served and whose spatial model cannot be had. Each RemixType is a plain ffmpeg
 * stereo rule (see HAE3DRemixSetting) run with the host's ffmpeg on a background thread, one task
 * at a time. It renders to a hidden temp file in the output directory and renames it to
 * outDir/outName when done; progress comes from ffmpeg's time against the input's duration.
 * clearCache removes temp files left in the kit's remix directory.
 */
package com.huawei.hms.audioeditor.sdk.remix;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.util.AudioProbe;
import com.huawei.hms.audioeditor.sdk.util.FFmpegRunner;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;

import java.io.File;
import java.util.Arrays;

public final class HAE3DRemixFile {
    // The input is not readable audio, or the output directory or name is missing.
    public static final int ERROR_BAD_INPUT = 2001;
    // Another task is running.
    public static final int ERROR_BUSY = 2002;
    // ffmpeg failed.
    public static final int ERROR_RENDER_FAILED = 2003;

    private static final String TEMP_PREFIX = ".remix_tmp_";
    private static final HAE3DRemixFile INSTANCE = new HAE3DRemixFile();

    private volatile HAE3DRemixSetting setting;
    private FFmpegRunner runner;
    private RemixCancelListener cancelListener;

    private HAE3DRemixFile() {
    }

    public static HAE3DRemixFile getInstance() {
        return INSTANCE;
    }

    /**
     * The settings of the running or last task, null before the first.
     */
    public HAE3DRemixSetting getSetting() {
        return setting;
    }

    public void start3DRemixTask(HAE3DRemixSetting remixSetting, RemixCallback callback) {
        FFmpegRunner taskRunner = new FFmpegRunner();
        synchronized (this) {
            if (runner != null) {
                callback.onFail(ERROR_BUSY);
                return;
            }
            runner = taskRunner;
            setting = remixSetting;
        }
        new Thread(() -> remix(remixSetting, taskRunner, callback), "3DRemix").start();
    }

    /**
     * Stops the running task: its callback gets onCancel, then the listener onCancelled. Without
     * a running task the listener is called at once.
     */
    public void cancel(RemixCancelListener listener) {
        synchronized (this) {
            if (runner != null) {
                cancelListener = listener;
                runner.cancel();
                return;
            }
        }
        if (listener != null) {
            listener.onCancelled();
        }
    }

    /**
     * Deletes the temp files left in the remix directory; false when one could not be deleted.
     */
    public boolean clearCache(Context context) {
        File[] files = new File(FileUtil.get3DRemixStorageDirectory(context)).listFiles();
        boolean cleared = true;
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(TEMP_PREFIX) && !isCurrentTemp(file)) {
                    cleared &= file.delete();
                }
            }
        }
        return cleared;
    }

    private void remix(HAE3DRemixSetting remixSetting, FFmpegRunner taskRunner, RemixCallback callback) {
        AudioProbe.Info info = AudioProbe.probe(remixSetting.getRemixPath());
        String outName = remixSetting.getRemixOutName();
        if (info == null || remixSetting.getRemixOutDir() == null || outName == null || outName.isEmpty()
            || remixSetting.getRemixType() == null) {
            end(callback, taskRunner, ERROR_BAD_INPUT, null);
            return;
        }
        if (FileUtil.getFileExtensionName(outName).isEmpty()) {
            outName = outName + ".wav";
        }
        File out = new File(remixSetting.getRemixOutDir(), outName);
        File temp = new File(remixSetting.getRemixOutDir(), TEMP_PREFIX + outName);
        out.getParentFile().mkdirs();
        int code = taskRunner.run(Arrays.asList("-y", "-i", remixSetting.getRemixPath(), "-vn", "-af",
            remixSetting.getRemixType().getFilter(), temp.getAbsolutePath()), info.durationMs,
            percent -> callback.onProcess(bean(remixSetting, RemixBean.STATUS_RUNNING, percent)));
        if (code != 0 || temp.length() == 0 || (out.exists() && !out.delete()) || !temp.renameTo(out)) {
            temp.delete();
            end(callback, taskRunner, ERROR_RENDER_FAILED, null);
            return;
        }
        RemixBean done = bean(remixSetting, RemixBean.STATUS_FINISHED, 100);
        done.setOutAudioPath(out.getAbsolutePath());
        end(callback, taskRunner, 0, done);
    }

    // Frees the slot for the next task first, then reports the end (a cancel wins over any result).
    private void end(RemixCallback callback, FFmpegRunner taskRunner, int errorCode, RemixBean done) {
        RemixCancelListener listener;
        synchronized (this) {
            runner = null;
            listener = cancelListener;
            cancelListener = null;
        }
        if (taskRunner.isCancelled()) {
            callback.onCancel();
            if (listener != null) {
                listener.onCancelled();
            }
        } else if (done != null) {
            callback.onFinish(done);
        } else {
            callback.onFail(errorCode);
        }
    }

    private synchronized boolean isCurrentTemp(File file) {
        return runner != null && setting != null && file.getName().startsWith(TEMP_PREFIX + setting.getRemixOutName());
    }

    private static RemixBean bean(HAE3DRemixSetting remixSetting, int status, int percent) {
        RemixBean bean = new RemixBean();
        bean.setInAudioPath(remixSetting.getRemixPath());
        bean.setRemixType(remixSetting.getRemixType());
        bean.setStatus(status);
        bean.setProcess(percent);
        return bean;
    }
}
