/*
 * saveToMediaStore does the main work. It builds the display name, inserts a row, streams the file
 * bytes into it and, on Android 10 and later, clears IS_PENDING last. scanFile simply delegates to
 * it. The lookups match the audio collection by exact display name, and delete and rename return
 * false on SecurityException instead of throwing. The private helpers share extension parsing
 * between the naming step and the MIME type.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's bridge to the system media store: copies finished audio into the public Music
 * collection, lists the device's videos, and finds, deletes or renames the public copies by
 * display name.
 */
public final class MediaStoreHelper {

    /** Public copies go to Music/<this folder> (the folder NoiseReductionActivity names too). */
    public static final String MUSIC_FOLDER = "FFmpegApp";

    private MediaStoreHelper() {
    }

    /**
     * Adds a copy of file to the public Music collection and returns its Uri, or null on failure.
     * title may carry the extension or not ("song" and "song.mp3" both give the display name
     * "song.mp3"); null artist or album are left unset.
     */
    public static Uri saveToMediaStore(Context context, File file, String title, String artist, String album) {
        // A missing path or a directory returns null before any row is inserted.
        if (file == null || !file.isFile()) return null;
        String extension = extensionOf(file.getName());
        // File "out.mp3" with a null title gives the base title "out".
        String baseTitle = title == null ? stripExtension(file.getName()) : title;
        // The match ignores case: title "Song.MP3" with extension "mp3" becomes "Song".
        if (!extension.isEmpty() && baseTitle.toLowerCase(Locale.US).endsWith("." + extension)) {
            baseTitle = baseTitle.substring(0, baseTitle.length() - extension.length() - 1);
        }
        // A file with no extension keeps the bare title as its display name.
        String displayName = extension.isEmpty() ? baseTitle : baseTitle + "." + extension;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Audio.Media.TITLE, baseTitle);
        if (artist != null) values.put(MediaStore.Audio.Media.ARTIST, artist);
        if (album != null) values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeTypeOf(extension));
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/" + MUSIC_FOLDER);
            // IS_PENDING 1 keeps the entry hidden from other apps until the copy is finished.
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);
            collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            // Before Android 10 the entry needs a real path: the copy is written there directly.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), MUSIC_FOLDER);
            dir.mkdirs();
            values.put(MediaStore.Audio.Media.DATA, new File(dir, displayName).getAbsolutePath());
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }

        Uri uri;
        try {
            // Provider failures surface here as runtime exceptions and become a null return.
            uri = resolver.insert(collection, values);
        } catch (RuntimeException e) {
            return null;
        }
        if (uri == null) return null;

        try (InputStream in = new FileInputStream(file);
             OutputStream out = resolver.openOutputStream(uri)) {
            // A null stream is turned into an IOException so the same cleanup below runs.
            if (out == null) throw new IOException("no output stream for " + uri);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // The half-written row is removed so no entry without content is left behind.
            resolver.delete(uri, null, null);
            return null;
        }

        // The entry is made visible only after every byte has been written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues done = new ContentValues();
            done.put(MediaStore.Audio.Media.IS_PENDING, 0);
            resolver.update(uri, done, null, null);
        }
        return uri;
    }

    /**
     * Puts a finished file into the media library. Files in app storage are not indexed by the
     * media scanner on Android 10 and later, so the file is copied in like saveToMediaStore does;
     * a null title means the file's own name.
     */
    public static Uri scanFile(Context context, File file, String title, String artist, String album) {
        return saveToMediaStore(context, file, title, artist, album);
    }

    /**
     * Every video in the media store, newest first. A VideoItem's id is its file path.
     */
    public static List<VideoItem> loadVideos(Context context) {
        List<VideoItem> videos = new ArrayList<>();
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED
        };
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) return videos;
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null) continue;
                // The content Uri is built from _ID, so callers can open the video through the
                // resolver.
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(idColumn));
                String name = cursor.getString(nameColumn);
                // A null DISPLAY_NAME falls back to the file name taken from the path.
                videos.add(new VideoItem(path, name != null ? name : new File(path).getName(),
                        cursor.getLong(sizeColumn), cursor.getLong(durationColumn),
                        // DATE_ADDED is in seconds; VideoItem keeps milliseconds.
                        cursor.getLong(dateColumn) * 1000L, uri));
            }
        }
        return videos;
    }

    /**
     * The public audio entry with this display name (e.g. "song.mp3"), or null.
     */
    public static Uri findMediaUri(Context context, String displayName) {
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(collection,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DISPLAY_NAME + " = ?", new String[]{displayName}, null)) {
            // If several entries share the display name, only the first row is returned.
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        }
        return null;
    }

    public static boolean deleteMediaUri(Context context, Uri uri) {
        try {
            // Returns true only when at least one row was removed.
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Renames a public entry to newName (with extension); the title follows without it.
     */
    public static boolean renameMediaUri(Context context, Uri uri, String newName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, newName);
        // "new.mp3" gives the title "new".
        values.put(MediaStore.Audio.Media.TITLE, stripExtension(newName));
        try {
            return context.getContentResolver().update(uri, values, null, null) > 0;
        } catch (SecurityException e) {
            return false;
        }
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        // "a.MP3" gives "mp3" and "noext" gives "".
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a leading-dot name such as ".mp3" whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String mimeTypeOf(String extension) {
        switch (extension) {
            case "mp3":
                return "audio/mpeg";
            case "wav":
                return "audio/x-wav";
            case "flac":
                return "audio/flac";
            case "aac":
                return "audio/aac";
            case "m4a":
                return "audio/mp4";
            case "ogg":
                return "audio/ogg";
            default:
                return "audio/*";
        }
    }
}
