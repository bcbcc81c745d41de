/*
 * Each builder returns a String[] that begins with "ffmpeg", which FfmpegRunner drops before
 * running. Most builders go through audioCommand, which adds -vn and an optional -af chain. Tempo
 * ratios pass through tempoChain and printed numbers through num. buildConcatCommand also writes a
 * list file to disk and can return null instead of a command.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the ffmpeg argument vectors the screens hand to FfmpegRunner. Every vector starts with
 * "ffmpeg", "-y", so an existing output is overwritten. Numbers are written with Locale.US so a
 * comma-decimal locale cannot break a filter chain. Audio outputs get -vn, so a cover picture in
 * the source is not carried into formats that cannot hold it.
 */
public final class FfmpegCommands {

    private FfmpegCommands() {
    }

    /**
     * A PNG of the whole file's waveform, e.g. size "1280x280". splitChannels 0 draws all
     * channels in one wave, 1 draws one row per channel.
     */
    public static String[] buildWaveformCommand(String inputPath, String size, int splitChannels, String outputPng) {
        // showwavespic renders one image for the whole input, and -frames:v 1 stops after writing
        // that single frame.
        return new String[]{"ffmpeg", "-y", "-i", inputPath,
                "-filter_complex", "showwavespic=s=" + size + ":split_channels=" + splitChannels,
                "-frames:v", "1", outputPng};
    }

    /**
     * Changes tempo without changing pitch. atempo takes 0.5..2.0 per instance, so 4.0 becomes
     * "atempo=2.000,atempo=2.000".
     */
    public static String[] buildSpeedCommand(String inputPath, String outputPath, float speed) {
        // For speed 0.25 the first loop in tempoChain does nothing and the second adds one 0.5
        // step, giving "atempo=0.500,atempo=0.500".
        return audioCommand(inputPath, tempoChain(speed), outputPath);
    }

    /**
     * pitch is a frequency ratio (2^(semitones/12)), speed a tempo ratio. The source is first
     * resampled to a fixed rate, so the chain does not depend on the source's own rate; asetrate
     * raises the pitch and the tempo by pitch; aresample returns to that rate and atempo corrects
     * the tempo to speed.
     */
    public static String[] buildAdjust(String inputPath, String outputPath, float pitch, float speed) {
        // pitch must be above zero. With pitch 1.5 and speed 1.0, asetrate becomes 66150 and
        // tempoChain(0.6667) gives "atempo=0.667", so pitch rises 1.5× while tempo ends at 1.5 ×
        // 0.667 = 1.0.
        int sampleRate = 44100;
        String filter = "aresample=" + sampleRate
                + ",asetrate=" + Math.round(sampleRate * (double) pitch)
                + ",aresample=" + sampleRate
                + "," + tempoChain(speed / (double) pitch);
        return audioCommand(inputPath, filter, outputPath);
    }

    /**
     * Runs a caller-built -af chain on one file.
     */
    public static String[] buildFilterCommand(String inputPath, String filterChain, String outputPath) {
        return audioCommand(inputPath, filterChain, outputPath);
    }

    /**
     * Joins the files in list order with the concat demuxer. The list file is written beside the
     * first input (the work directory), not beside the output, whose folder is listed as the
     * user's works. Files that do not exist (clips that were skipped) are left out. Returns null
     * when no file remains or the list cannot be written.
     */
    public static String[] buildConcatCommand(List<String> inputPaths, String outputPath) {
        if (inputPaths == null) return null;
        List<String> existing = new ArrayList<>();
        for (String path : inputPaths) {
            // Null entries, missing paths and directories are dropped, and the order of the
            // remaining files is kept.
            if (path != null && new File(path).isFile()) existing.add(path);
        }
        if (existing.isEmpty()) return null;

        // The list name is fixed, so each concat overwrites the previous list in that directory.
        File listFile = new File(new File(existing.get(0)).getAbsoluteFile().getParentFile(), "concat_list.txt");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(listFile), StandardCharsets.UTF_8)) {
            for (String path : existing) {
                // Inside single quotes a quote is written as '\''.
                writer.write("file '" + new File(path).getAbsolutePath().replace("'", "'\\''") + "'\n");
            }
        } catch (IOException e) {
            return null;
        }
        // -safe 0 lets the list hold absolute paths, which the concat demuxer rejects by default.
        return new String[]{"ffmpeg", "-y", "-f", "concat", "-safe", "0", "-i", listFile.getAbsolutePath(),
                "-vn", outputPath};
    }

    public static String[] buildDenoiseCommand(String inputPath, String outputPath) {
        // Noise tracking (tn) and residual tracking (tr) let afftdn find the file's own noise floor.
        return audioCommand(inputPath, "afftdn=tn=1:tr=1", outputPath);
    }

    /**
     * Fades in over the first fadeIn seconds and out over the last fadeOut seconds of a file
     * totalDuration seconds long, with the given afade curve (e.g. "tri"). A zero length leaves
     * that end alone.
     */
    public static String[] fadeCommand(String inputPath, float fadeIn, float fadeOut, float totalDuration, String curve, String outputPath) {
        List<String> filters = new ArrayList<>();
        // fadeIn 2, fadeOut 3 and totalDuration 10 give
        // "afade=t=in:st=0:d=2.000:curve=tri,afade=t=out:st=7.000:d=3.000:curve=tri".
        if (fadeIn > 0) {
            filters.add("afade=t=in:st=0:d=" + num(fadeIn) + ":curve=" + curve);
        }
        if (fadeOut > 0) {
            // A fade-out longer than the file is clamped to start at 0 rather than at a negative
            // time.
            float start = Math.max(0f, totalDuration - fadeOut);
            filters.add("afade=t=out:st=" + num(start) + ":d=" + num(fadeOut) + ":curve=" + curve);
        }
        // When both lengths are zero the join is empty, and audioCommand then omits -af, so the
        // file is only re-encoded.
        return audioCommand(inputPath, String.join(",", filters), outputPath);
    }

    public static String[] buildVolumeCommand(String inputPath, float volume, String outputPath) {
        // e.g. 1.5 becomes "volume=1.500"; 1.0 leaves the level as it is.
        return audioCommand(inputPath, "volume=" + num(volume), outputPath);
    }

    /**
     * Re-encodes to the format named by the output's extension.
     */
    public static String[] buildConvertCommand(String inputPath, String outputPath) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", inputPath, "-vn"));
        // codecFor lowercases the path, so "OUT.MP3" still gets libmp3lame. A null result adds no
        // -c:a at all.
        String codec = codecFor(outputPath);
        if (codec != null) {
            args.add("-c:a");
            args.add(codec);
        }
        args.add(outputPath);
        return args.toArray(new String[0]);
    }

    /**
     * The video's audio track, encoded as AAC (so sources with other audio codecs work too).
     */
    public static String[] buildExtractAudioCommand(String videoPath, String outputPath) {
        // -vn drops the video stream so only audio reaches the output.
        return new String[]{"ffmpeg", "-y", "-i", videoPath, "-vn", "-c:a", "aac", outputPath};
    }

    private static String[] audioCommand(String inputPath, String filterChain, String outputPath) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", inputPath, "-vn"));
        // A null or empty chain is skipped, so ffmpeg never receives an -af with nothing after it.
        if (filterChain != null && !filterChain.isEmpty()) {
            args.add("-af");
            args.add(filterChain);
        }
        args.add(outputPath);
        return args.toArray(new String[0]);
    }

    /**
     * atempo instances, each within 0.5..2.0, whose product is tempo.
     */
    private static String tempoChain(double tempo) {
        List<String> parts = new ArrayList<>();
        // 5.0 gives two 2.0 steps and then 1.25: "atempo=2.000,atempo=2.000,atempo=1.250".
        while (tempo > 2.0) {
            parts.add("atempo=" + num(2.0));
            tempo /= 2.0;
        }
        // The tempo > 0 guard stops an endless loop, because 0 divided by 0.5 stays 0.
        while (tempo > 0 && tempo < 0.5) {
            parts.add("atempo=" + num(0.5));
            tempo /= 0.5;
        }
        parts.add("atempo=" + num(tempo));
        return String.join(",", parts);
    }

    private static String codecFor(String outputPath) {
        String name = outputPath.toLowerCase(Locale.US);
        // A name with no dot gives an empty extension, which falls to the default case.
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "mp3":
                return "libmp3lame";
            case "aac":
            case "m4a":
                return "aac";
            case "wav":
                return "pcm_s16le";
            case "flac":
                return "flac";
            default:
                // ogg and the rest: ffmpeg picks the muxer's default encoder (libvorbis for ogg
                // when the build has it).
                return null;
        }
    }

    private static String num(double value) {
        // Three decimals, e.g. 1.25 becomes "1.250", with Locale.US keeping '.' as the separator.
        return String.format(Locale.US, "%.3f", value);
    }
}
