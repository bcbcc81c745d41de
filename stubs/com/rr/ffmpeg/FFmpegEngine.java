/*
 * Stand-in for the app's native FFmpeg engine (an Android FFmpeg library that no reachable
 * registry serves). It runs the host's ffmpeg executable (/usr/bin/ffmpeg, else "ffmpeg" on the
 * PATH) with the given arguments, hands every line ffmpeg prints to the callback and returns the
 * exit code. Arguments are bare: the "ffmpeg" program name is not included.
 */
package com.rr.ffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FFmpegEngine {

    public interface LineCallback {
        void onLine(String line);
    }

    private FFmpegEngine() {
    }

    /**
     * Runs ffmpeg and blocks until it ends. Returns its exit code, or -1 when it cannot be
     * started (the reason goes to the callback).
     */
    public static int run(String[] args, LineCallback callback) {
        List<String> command = new ArrayList<>();
        command.add(new File("/usr/bin/ffmpeg").canExecute() ? "/usr/bin/ffmpeg" : "ffmpeg");
        command.add("-nostdin");
        command.add("-hide_banner");
        command.addAll(Arrays.asList(args));

        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        try {
            Process process = builder.start();
            try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                // ffmpeg ends its progress lines with '\r', other lines with '\n'.
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c == '\n' || c == '\r') {
                        if (line.length() > 0 && callback != null) callback.onLine(line.toString());
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
                if (line.length() > 0 && callback != null) callback.onLine(line.toString());
            }
            return process.waitFor();
        } catch (IOException e) {
            if (callback != null) callback.onLine("ffmpeg could not be started: " + e.getMessage());
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
