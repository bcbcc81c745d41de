/*
 * Part of the audio editor SDK stand-in (the SDK itself is not served): runs the host's ffmpeg
 * (/usr/bin/ffmpeg, else "ffmpeg" on the PATH) instead of the SDK's own render engine, reports
 * how far ffmpeg has got and can be cancelled by killing the process. Export, 3D remix and
 * text to speech use it.
 */
package com.huawei.hms.audioeditor.sdk.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpegRunner {
    /**
     * Receives the percent done, 0..99, each time it changes.
     */
    public interface PercentListener {
        void onPercent(int percent);
    }

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private volatile Process process;
    private volatile boolean cancelled;
    private volatile String lastLine = "";
    private int lastPercent;

    /**
     * The host's program: /usr/bin/<name> when it is there, else <name> on the PATH.
     */
    public static String hostProgram(String name) {
        String installed = "/usr/bin/" + name;
        return new File(installed).canExecute() ? installed : name;
    }

    /**
     * Runs ffmpeg with the given arguments (without the program name) and blocks until it ends,
     * reporting the time ffmpeg has reached as a percent of totalMs (at most 99). Returns its exit
     * code, or -1 when it cannot be started or was cancelled.
     */
    public int run(List<String> args, long totalMs, PercentListener listener) {
        List<String> command = new ArrayList<>();
        command.add(hostProgram("ffmpeg"));
        command.add("-nostdin");
        command.add("-hide_banner");
        command.addAll(args);
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        try {
            synchronized (this) {
                if (cancelled) {
                    return -1;
                }
                process = builder.start();
            }
            lastPercent = -1;
            try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                // ffmpeg ends its progress lines with '\r', other lines with '\n'.
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c == '\n' || c == '\r') {
                        onLine(line.toString(), totalMs, listener);
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
                onLine(line.toString(), totalMs, listener);
            }
            int code = process.waitFor();
            return cancelled ? -1 : code;
        } catch (IOException e) {
            lastLine = "ffmpeg could not be started: " + e.getMessage();
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            process.destroy();
            return -1;
        }
    }

    /**
     * Kills the running ffmpeg, or keeps the next run from starting.
     */
    public synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The last non-empty line ffmpeg printed, which holds the reason when it fails.
     */
    public String getLastLine() {
        return lastLine;
    }

    private void onLine(String line, long totalMs, PercentListener listener) {
        if (line.isEmpty()) {
            return;
        }
        lastLine = line;
        Matcher matcher = TIME.matcher(line);
        if (listener != null && matcher.find()) {
            long ms = (Long.parseLong(matcher.group(1)) * 3600 + Long.parseLong(matcher.group(2)) * 60) * 1000
                + Math.round(Double.parseDouble(matcher.group(3)) * 1000);
            int percent = (int) Math.min(99, ms * 100 / totalMs);
            if (percent != lastPercent) {
                lastPercent = percent;
                listener.onPercent(percent);
            }
        }
    }
}
