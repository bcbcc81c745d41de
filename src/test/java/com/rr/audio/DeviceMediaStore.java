/*
 * Keeps an in-memory media library for Robolectric tests, registered under the media authority so
 * content-resolver calls on audio and video URIs reach it. Rows live in an insertion-ordered map
 * keyed by an id that only grows. insert and scan add rows and fill in a DATA path, and openFile
 * creates that path's file on demand and opens it. query, update and delete all pick rows through
 * one matcher, which checks the URI's kind, an optional trailing id and simple equality clauses.
 * install registers the provider and must run before the app's resolver calls reach it.
 */
package com.rr.audio;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media library, which Robolectric lacks: audio and video rows kept in memory, each
 * entry's bytes in a file on the device's storage (its DATA path). It takes the calls the app makes:
 * insert, openFile, update, delete, and query with no selection or with "column = ?" clauses.
 */
public class DeviceMediaStore extends ContentProvider {

    /**
     * Rows are keyed by _ID, and LinkedHashMap keeps insertion order, which is the order an
     * unsorted query returns.
     */
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    /**
     * Ids start at 1 and are never reused, even after a delete, so a deleted row's URI never
     * points at a later row.
     */
    private long nextId = 1;

    /** Installs the media library on the device under test and returns it. */
    public static DeviceMediaStore install() {
        // Robolectric creates the provider, calls onCreate and registers it with the test's
        // resolver for MediaStore.AUTHORITY.
        return Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds an entry for a file already on the device, as the media scanner would. */
    public Uri scan(File file, boolean video) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // DATE_ADDED is kept in seconds, so the lastModified milliseconds are divided by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        try {
            // Jobs.duration gives seconds, and the row stores milliseconds, so 2.5 s becomes 2500.
            values.put(MediaStore.MediaColumns.DURATION, Math.round(Jobs.duration(file) * 1000));
        } catch (Exception unreadable) {
            // A file that isn't media is listed without a duration.
        }
        // The flag picks the collection URI, and that URI decides the row's kind that every later
        // match checks.
        return insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied, so later changes to the caller's object don't reach the stored
        // row.
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        row.put("kind", uri.getPathSegments().get(1));
        // With no DATA given, the path is built as external storage, then RELATIVE_PATH (or
        // Music), then DISPLAY_NAME, so DISPLAY_NAME must be present; e.g. out.mp3 with no
        // RELATIVE_PATH gives <storage>/Music/out.mp3.
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            String folder = row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                    ? row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : Environment.DIRECTORY_MUSIC;
            File file = new File(new File(Environment.getExternalStorageDirectory(), folder),
                    row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        // Rows without DATE_ADDED get the insert time in seconds, so sorting by that column finds
        // a value in every inserted row.
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        rows.put(id, row);
        // The returned URI is the collection URI plus the id, the form that openFile and the
        // matcher parse.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseId reads the last path segment, and an id with no row is reported as
        // FileNotFoundException, the failure a resolver expects.
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        // A row made by insert may have no file yet, so its folders and an empty file are created
        // first; this lets the app write to a newly inserted entry.
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // parseMode turns the resolver's mode string, such as r, w or rw, into
        // ParcelFileDescriptor flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The matcher returns a fresh list, so sorting it leaves the store's order alone.
        List<ContentValues> found = matching(uri, selection, args);
        if (sortOrder != null) {
            // sortOrder is read as a column and an optional direction; e.g. date_added DESC puts
            // the newest first. Values are compared as longs, so only numeric columns can be
            // ordered.
            String[] order = sortOrder.split(" ");
            Comparator<ContentValues> byColumn = Comparator.comparingLong(row -> row.getAsLong(order[0]));
            found.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        // Each output row holds the projected columns in projection order, and a column the row
        // lacks comes out as null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = matching(uri, selection, args);
        for (ContentValues row : found) {
            // putAll overwrites only the given columns and keeps the rest; the returned count is
            // the number of rows matched.
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = matching(uri, selection, args);
        for (ContentValues row : found) {
            // Rows are removed from the map while the separate found list is iterated, so the map
            // is never changed during its own iteration.
            rows.remove(row.getAsLong(MediaStore.MediaColumns._ID));
        }
        return found.size();
    }

    private List<ContentValues> matching(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        String kind = uri.getPathSegments().get(1);
        // A URI with more than three segments, such as external/audio/media/7, names one row whose
        // id must also match; the bare collection URI has three segments.
        String id = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        // Clauses joined by AND are checked in order, and each is compared with the arg at the
        // same index.
        String[] clauses = selection == null ? new String[0] : selection.split(" AND ");
        for (ContentValues row : rows.values()) {
            boolean match = kind.equals(row.getAsString("kind"))
                    && (id == null || id.equals(row.getAsString(MediaStore.MediaColumns._ID)));
            for (int i = 0; i < clauses.length && match; i++) {
                // A clause must be exactly column = ? (the spaces are optional). Splitting on = ?
                // then leaves just the column, and anything else, such as OR or a literal value,
                // throws UnsupportedOperationException.
                String[] clause = clauses[i].trim().split(" *= *\\?");
                if (clause.length != 1 || !clauses[i].trim().endsWith("?")) {
                    throw new UnsupportedOperationException("selection " + selection);
                }
                // Values are compared as strings, so an arg must match the stored value's string
                // form; e.g. 7 matches a stored long 7.
                match = args[i].equals(row.getAsString(clause[0]));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }
}
