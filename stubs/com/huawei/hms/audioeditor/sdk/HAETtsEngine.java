/*
 * Stand-in for the audio editor SDK's text-to-speech engine (com.huawei.hms.audioeditor.sdk),
 * which is not served and needs a cloud voice. It renders the text with the host ffmpeg's flite
 * source (English voice "kal"; text it cannot speak, e.g. Chinese, gives no sound and fails) at
 * the given speed, on a background thread:
 *   ffmpeg -f lavfi -i flite=textfile=<text in a temp file> -af atempo=<speed>,aresample=44100 -ac 1 <out>
 * The format follows the output's extension. Progress is ffmpeg's time against an estimate of
 * 66 ms per character at speed 1, then 100 at the end. Callbacks run on the main looper. One task
 * per engine at a time; cancel() kills it (onFailed ERROR_CANCELLED).
 */
package com.huawei.hms.audioeditor.sdk;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.audioeditor.sdk.util.AudioProbe;
import com.huawei.hms.audioeditor.sdk.util.FFmpegRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class HAETtsEngine {
    public static final float MIN_SPEED = 0.5f;
    public static final float MAX_SPEED = 2f;
    // The text is null or blank.
    public static final int ERROR_EMPTY_TEXT = 1001;
    // The speed is outside 0.5..2, or there is no output path.
    public static final int ERROR_BAD_PARAMETER = 1002;
    // ffmpeg failed or the text gave no sound.
    public static final int ERROR_SYNTHESIS_FAILED = 1003;
    public static final int ERROR_CANCELLED = 1004;
    // This engine is already synthesizing.
    public static final int ERROR_BUSY = 1005;

    private static final long MS_PER_CHAR = 66;

    public interface TtsCallback {
        void onProgress(int percent);

        void onSuccess(String outputPath);

        void onFailed(int code, String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FFmpegRunner runner;

    /**
     * Speaks text at speed (0.5..2) into outputPath (see the top of this file).
     */
    public void synthesize(String text, float speed, String outputPath, TtsCallback callback) {
        if (text == null || text.trim().isEmpty()) {
            post(() -> callback.onFailed(ERROR_EMPTY_TEXT, "the text is empty"));
            return;
        }
        if (speed < MIN_SPEED || speed > MAX_SPEED || outputPath == null || outputPath.isEmpty()) {
            post(() -> callback.onFailed(ERROR_BAD_PARAMETER, "speed must be 0.5..2 and the output set"));
            return;
        }
        FFmpegRunner taskRunner = new FFmpegRunner();
        synchronized (this) {
            if (runner != null) {
                post(() -> callback.onFailed(ERROR_BUSY, "already synthesizing"));
                return;
            }
            runner = taskRunner;
        }
        new Thread(() -> run(text.trim(), speed, new File(outputPath), taskRunner, callback), "TextToSpeech").start();
    }

    /**
     * Stops the running synthesis; its callback gets onFailed(ERROR_CANCELLED).
     */
    public synchronized void cancel() {
        if (runner != null) {
            runner.cancel();
        }
    }

    private void run(String text, float speed, File out, FFmpegRunner taskRunner, TtsCallback callback) {
        File textFile = null;
        int code;
        try {
            textFile = File.createTempFile("hae_tts", ".txt");
            Files.write(textFile.toPath(), text.getBytes(StandardCharsets.UTF_8));
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            long estimate = Math.max(1, (long) (text.length() * MS_PER_CHAR / speed));
            post(() -> callback.onProgress(0));
            code = taskRunner.run(Arrays.asList("-y", "-f", "lavfi", "-i", "flite=textfile=" + textFile.getAbsolutePath(),
                "-af", String.format(Locale.ROOT, "atempo=%.4f,aresample=44100", speed), "-ac", "1",
                out.getAbsolutePath()), estimate, percent -> post(() -> callback.onProgress(percent)));
        } catch (IOException e) {
            code = -1;
        } finally {
            if (textFile != null) {
                textFile.delete();
            }
        }
        synchronized (this) {
            runner = null;
        }
        if (taskRunner.isCancelled()) {
            out.delete();
            post(() -> callback.onFailed(ERROR_CANCELLED, "cancelled"));
        } else if (code != 0 || AudioProbe.probe(out.getAbsolutePath()) == null) {
            out.delete();
            String msg = code != 0 ? taskRunner.getLastLine() : "the text gave no speech";
            post(() -> callback.onFailed(ERROR_SYNTHESIS_FAILED, msg));
        } else {
            post(() -> {
                callback.onProgress(100);
                callback.onSuccess(out.getAbsolutePath());
            });
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
