/*
 * The ticked set lives in checkedPaths; it survives recreation through the saved state and is cut
 * back to the listed paths whenever loadAudios rebuilds the rows. The adapter reads rows and
 * checkedPaths directly, so each change to them is followed by a notify call and updateConfirm.
 * The list loads once at creation and again after the read permission is granted. confirm walks
 * rows, so the result comes back in display order, not tick order.
 */
package com.huawei.hms.audioeditor.ui.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The kit's audio picker, started by AudioClipsActivity.chooseAudio through the action
 * {@link #ACTION_CHOOSE_AUDIO}. Lists the device's audio files from the media library (newest
 * first, only files that exist), lets the user tick any number, and on confirm returns result code
 * {@link #RESULT_CODE_SELECTED} with the ticked paths, in list order, as the string-list extra
 * {@link #EXTRA_AUDIO_PATH_LIST}. Back returns RESULT_CANCELED.
 */
public class AudioPickerActivity extends BaseActivity {
    public static final String ACTION_CHOOSE_AUDIO = "com.huawei.hms.audioeditor.chooseaudio";

    /**
     * A custom code rather than RESULT_OK, so the caller must check for 200 before reading the
     * paths.
     */
    public static final int RESULT_CODE_SELECTED = 200;

    public static final String EXTRA_AUDIO_PATH_LIST = "audio_path_list";

    private static final String TAG = "AudioPickerActivity";

    /**
     * Matched in onRequestPermissionsResult; other request codes are ignored there.
     */
    private static final int REQUEST_PERMISSION = 1;

    private static final String KEY_CHECKED = "checked_paths";

    private final List<AudioRow> rows = new ArrayList<>();

    /**
     * Keeps ticks in the order they were made, with no duplicates, because toggle removes a path
     * before it would add it.
     */
    private final ArrayList<String> checkedPaths = new ArrayList<>();

    private RowAdapter adapter;

    private Button confirmButton;

    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hae_activity_audio_picker);
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(KEY_CHECKED) != null) {
            // Restored before loadAudios runs, so ticks on files that vanished in the meantime are
            // dropped by the first load.
            checkedPaths.addAll(savedInstanceState.getStringArrayList(KEY_CHECKED));
        }
        findViewById(R.id.hae_picker_back).setOnClickListener(v -> onBackPressed());
        confirmButton = findViewById(R.id.hae_picker_confirm);
        confirmButton.setOnClickListener(v -> confirm());
        emptyView = findViewById(R.id.hae_picker_empty);
        RecyclerView list = findViewById(R.id.hae_picker_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RowAdapter();
        list.setAdapter(adapter);
        // The list is read at once (without the permission only the app's own files are visible)
        // and read again once the permission is granted.
        loadAudios();
        requestReadPermission();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_CHECKED, checkedPaths);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since just one permission is requested. A denial leaves
        // the list as it was first loaded.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAudios();
        }
    }

    private void requestReadPermission() {
        // Android 13 (API 33) and later use READ_MEDIA_AUDIO for reading audio; earlier versions
        // use READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        // When the permission is already granted there is no dialog and no second load.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {permission}, REQUEST_PERMISSION);
        }
    }

    /**
     * Reads the media library's audio rows, newest first, skipping rows whose file is missing.
     */
    private void loadAudios() {
        // Clearing first makes a reload replace the list rather than append to it.
        rows.clear();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Columns are read by index, so indexes 1, 2 and 3 must stay DISPLAY_NAME, DATA and
        // DURATION in the projection.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(2);
                // Rows with no path, or whose path is missing or is a directory, are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                String name = cursor.getString(1);
                if (TextUtils.isEmpty(name)) {
                    name = new File(path).getName();
                }
                // A null duration is shown as 00:00.
                rows.add(new AudioRow(name, path, cursor.isNull(3) ? 0 : cursor.getLong(3)));
            }
        } catch (RuntimeException ex) {
            // A failing query, such as a SecurityException, keeps the rows read before it, and the
            // views below are still refreshed.
            SmartLog.e(TAG, "query audio failed: " + ex.getMessage());
        }
        // Keep only ticks that are still listed.
        List<String> listed = new ArrayList<>();
        for (AudioRow row : rows) {
            listed.add(row.path);
        }
        // A path ticked before its file disappeared is dropped here, so the count on the confirm
        // button matches what confirm can return.
        checkedPaths.retainAll(listed);
        adapter.notifyDataSetChanged();
        // The empty message shows whenever nothing is listed, whether there are no files, no
        // permission or a failed query.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        updateConfirm();
    }

    private void toggle(AudioRow row) {
        // remove returns false when the path was not ticked, and in that case it is ticked
        // instead.
        if (!checkedPaths.remove(row.path)) {
            checkedPaths.add(row.path);
        }
        // Only that row is rebound, to redraw its check box.
        adapter.notifyItemChanged(rows.indexOf(row));
        updateConfirm();
    }

    private void updateConfirm() {
        // Disabled at zero ticks; otherwise the label is the count string, for example with 3 for
        // three ticks.
        confirmButton.setEnabled(!checkedPaths.isEmpty());
        confirmButton.setText(checkedPaths.isEmpty() ? getString(R.string.hae_picker_confirm)
            : getString(R.string.hae_picker_confirm_count, checkedPaths.size()));
    }

    /**
     * Returns the ticked paths in list order.
     */
    private void confirm() {
        ArrayList<String> result = new ArrayList<>();
        for (AudioRow row : rows) {
            // Walking rows rather than checkedPaths gives list order: ticking the third row and
            // then the first returns the first row's path first.
            if (checkedPaths.contains(row.path)) {
                result.add(row.path);
            }
        }
        if (result.isEmpty()) {
            // With nothing ticked the activity stays open and no result is set.
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_AUDIO_PATH_LIST, result);
        setResult(RESULT_CODE_SELECTED, data);
        finish();
    }

    private static String formatDuration(long durationMs) {
        long seconds = durationMs / 1000L;
        // Minutes are not wrapped at an hour, so 125000 ms gives "02:05" and 3725000 ms gives
        // "62:05". Locale.ROOT keeps ASCII digits.
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60L, seconds % 60L);
    }

    /**
     * One media-library audio file.
     */
    private static final class AudioRow {
        final String name;

        final String path;

        final long durationMs;

        AudioRow(String name, String path, long durationMs) {
            this.name = name;
            this.path = path;
            this.durationMs = durationMs;
        }
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        final TextView nameView;

        final TextView durationView;

        RowHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.hae_picker_check);
            nameView = itemView.findViewById(R.id.hae_picker_name);
            durationView = itemView.findViewById(R.id.hae_picker_duration);
        }
    }

    private final class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hae_item_audio_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            AudioRow row = rows.get(position);
            holder.nameView.setText(row.name);
            holder.durationView.setText(formatDuration(row.durationMs));
            // Set from checkedPaths on every bind, so recycled rows never show another row's tick.
            holder.checkBox.setChecked(checkedPaths.contains(row.path));
            // The whole row toggles. The lambda captures this row, so a recycled holder gets a new
            // listener on its next bind.
            holder.itemView.setOnClickListener(v -> toggle(row));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
