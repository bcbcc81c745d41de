/*
 * Stand-in for the audio editor SDK's codec checks (com.huawei.hms.audioeditor.sdk.util), which
 * are not served. It asks the host's ffprobe (AudioProbe) instead of the SDK's decoders.
 */
package com.huawei.hms.audioeditor.sdk.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class CodecUtil {
    // verificationAudio: the file is not audio this editor can decode.
    public static final int ERROR_UNSUPPORTED_AUDIO = -3002;

    private static final List<String> AUDIO_TYPES =
        Arrays.asList("mp3", "wav", "aac", "m4a", "flac", "ogg", "amr", "3gp", "opus", "wma", "imy", "mp4");

    private CodecUtil() {
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * Whether the extension is one of the audio file types the editor takes.
     */
    public static boolean isValidFileType(String path) {
        return AUDIO_TYPES.contains(FileUtil.getFileExtensionName(path).toLowerCase(Locale.ROOT));
    }

    /**
     * 0 when ffprobe finds a decodable audio stream, else -3002.
     */
    public static int verificationAudio(String path) {
        return AudioProbe.probe(path) != null ? 0 : ERROR_UNSUPPORTED_AUDIO;
    }
}
