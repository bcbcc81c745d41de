/*
 * Stand-in for the audio editor SDK's waveform thumbnails
 * (com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail), which are not served. It decodes a file
 * with the host's ffmpeg to 8 kHz mono 16-bit PCM (-ac 1 -ar 8000 -f s16le) and keeps one peak
 * (0..1) per 20 ms of audio, in memory, per path.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail;

import com.huawei.hms.audioeditor.sdk.util.AudioProbe;
import com.huawei.hms.audioeditor.sdk.util.FFmpegRunner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class WaveformManager {
    // The file could not be decoded.
    public static final int ERROR_DECODE_FAILED = 1;

    // 20 ms at 8000 Hz.
    private static final int SAMPLES_PER_PEAK = 160;

    private static final WaveformManager INSTANCE = new WaveformManager();

    private final Map<String, float[]> cache = new ConcurrentHashMap<>();

    private WaveformManager() {
    }

    public static WaveformManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the file exists and has a decodable audio stream (ffprobe).
     */
    public boolean isValidAudio(String path) {
        return AudioProbe.probe(path) != null;
    }

    /**
     * Computes the peaks of each path on one background thread, calls the callback and counts the
     * latch down once per path, whether it worked or not.
     */
    public void generateWaveThumbnailCache(List<String> paths, CountDownLatch latch, IWaveFormCallback callback) {
        List<String> todo = new ArrayList<>(paths);
        new Thread(() -> {
            for (String path : todo) {
                try {
                    float[] peaks = cache.containsKey(path) ? cache.get(path) : decode(path);
                    if (peaks == null) {
                        callback.onFailed(path, ERROR_DECODE_FAILED);
                    } else {
                        cache.put(path, peaks);
                        callback.onSuccess(path);
                    }
                } finally {
                    latch.countDown();
                }
            }
        }, "WaveThumbnail").start();
    }

    /**
     * One peak (0..1) per 20 ms of the file, or null until generated.
     */
    public float[] getWaveThumbnail(String path) {
        return cache.get(path);
    }

    public void cleanWaveThumbnailCache(List<String> paths) {
        for (String path : paths) {
            cache.remove(path);
        }
    }

    private static float[] decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ProcessBuilder builder = new ProcessBuilder(Arrays.asList(FFmpegRunner.hostProgram("ffmpeg"), "-nostdin",
            "-v", "error", "-i", path, "-vn", "-ac", "1", "-ar", "8000", "-f", "s16le", "-"));
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        float[] peaks = new float[1024];
        int count = 0;
        try {
            Process process = builder.start();
            try (InputStream in = new BufferedInputStream(process.getInputStream())) {
                int inPeak = 0;
                int max = 0;
                int low;
                while ((low = in.read()) != -1) {
                    int high = in.read();
                    if (high == -1) {
                        break;
                    }
                    max = Math.max(max, Math.abs((short) ((high << 8) | low)));
                    if (++inPeak == SAMPLES_PER_PEAK) {
                        if (count == peaks.length) {
                            peaks = Arrays.copyOf(peaks, count * 2);
                        }
                        peaks[count++] = Math.min(1f, max / 32767f);
                        inPeak = 0;
                        max = 0;
                    }
                }
                if (inPeak > 0) {
                    if (count == peaks.length) {
                        peaks = Arrays.copyOf(peaks, count + 1);
                    }
                    peaks[count++] = Math.min(1f, max / 32767f);
                }
            }
            if (process.waitFor() != 0 || count == 0) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return Arrays.copyOf(peaks, count);
    }
}
