/*
 * Part of the audio editor SDK stand-in (the SDK itself is not served): reads an audio file's
 * duration and format with the host's ffprobe (/usr/bin/ffprobe, else "ffprobe" on the PATH)
 * instead of the SDK's own decoder. Used by the lanes, FileUtil, CodecUtil and WaveformManager.
 */
package com.huawei.hms.audioeditor.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class AudioProbe {
    /**
     * What ffprobe says about the first audio stream of a file.
     */
    public static final class Info {
        public final long durationMs;
        public final int sampleRate;
        public final int channelCount;
        public final int bitDepth;

        Info(long durationMs, int sampleRate, int channelCount, int bitDepth) {
            this.durationMs = durationMs;
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.bitDepth = bitDepth;
        }
    }

    private AudioProbe() {
    }

    /**
     * The file's first audio stream, or null when the file is missing, has no audio stream or no
     * positive duration, or ffprobe cannot run.
     */
    public static Info probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ProcessBuilder builder = new ProcessBuilder(Arrays.asList(FFmpegRunner.hostProgram("ffprobe"), "-v", "error",
            "-show_entries", "stream=codec_type,sample_rate,channels,bits_per_sample,bits_per_raw_sample,"
                + "sample_fmt:format=duration", "-of", "json", path));
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        try {
            Process process = builder.start();
            String out;
            try (InputStream in = process.getInputStream()) {
                out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (process.waitFor() != 0) {
                return null;
            }
            return parse(new JSONObject(out));
        } catch (IOException | JSONException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static Info parse(JSONObject json) {
        JSONArray streams = json.optJSONArray("streams");
        JSONObject format = json.optJSONObject("format");
        if (streams == null || format == null) {
            return null;
        }
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = streams.optJSONObject(i);
            if (stream == null || !"audio".equals(stream.optString("codec_type"))) {
                continue;
            }
            long durationMs = Math.round(parseDouble(format.optString("duration")) * 1000);
            if (durationMs <= 0) {
                return null;
            }
            int bitDepth = (int) parseDouble(stream.optString("bits_per_sample"));
            if (bitDepth <= 0) {
                bitDepth = (int) parseDouble(stream.optString("bits_per_raw_sample"));
            }
            if (bitDepth <= 0) {
                bitDepth = bitsOf(stream.optString("sample_fmt"));
            }
            return new Info(durationMs, (int) parseDouble(stream.optString("sample_rate")),
                stream.optInt("channels"), bitDepth);
        }
        return null;
    }

    // Compressed streams have no bit depth of their own; their decoder's sample format tells it.
    private static int bitsOf(String sampleFormat) {
        if (sampleFormat.startsWith("u8")) {
            return 8;
        } else if (sampleFormat.startsWith("s16")) {
            return 16;
        } else if (sampleFormat.startsWith("s64") || sampleFormat.startsWith("dbl")) {
            return 64;
        } else if (sampleFormat.isEmpty()) {
            return 0;
        }
        return 32;
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
