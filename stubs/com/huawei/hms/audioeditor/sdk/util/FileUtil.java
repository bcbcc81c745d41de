/*
 * Stand-in for the audio editor SDK's file helpers (com.huawei.hms.audioeditor.sdk.util), which
 * are not served. Audio checks ask the host's ffprobe (AudioProbe) instead of the SDK's decoder;
 * the 3D remix results go to the app's files dir.
 */
package com.huawei.hms.audioeditor.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.util.regex.Pattern;

public final class FileUtil {
    private static final Pattern PROJECT_ID = Pattern.compile("[0-9a-f]{32}");

    private FileUtil() {
    }

    /**
     * A draft id is 32 lowercase hex characters.
     */
    public static boolean isValidProjectId(String id) {
        return id != null && PROJECT_ID.matcher(id).matches();
    }

    /**
     * Whether files can be written at the path: the nearest existing directory on it (the path
     * itself or a parent) must be writable.
     */
    public static boolean checkFileWritePermission(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null && file.canWrite();
    }

    /**
     * Whether the app may read audio from shared storage: READ_MEDIA_AUDIO from Android 13 on,
     * READ_EXTERNAL_STORAGE before.
     */
    public static boolean checkStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO
            : Manifest.permission.READ_EXTERNAL_STORAGE;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the file exists and has an audio stream.
     */
    public static boolean isContainsAudio(String path) {
        return AudioProbe.probe(path) != null;
    }

    /**
     * The file name without directory and extension: "/a/song.mp3" gives "song".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension without the dot, or "" when there is none: "/a/song.mp3" gives "mp3".
     */
    public static String getFileExtensionName(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /**
     * filesDir/hae_3d_remix, created when missing.
     */
    public static String get3DRemixStorageDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "hae_3d_remix");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
