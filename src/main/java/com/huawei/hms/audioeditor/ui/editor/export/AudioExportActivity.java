/*
 * Builds an output path from the typed name, the checked format and an export directory, then
 * passes it to the static editor's exportAudio and follows its callbacks. setEditor must have been
 * called before the button is tapped. The field is static, so it stays set for later instances of
 * this screen. Progress callbacks move the bar and percent text. Success reports the path to the
 * host callback, shows a toast and finishes; failure reports code and message, shows a toast and
 * re-enables the button for another try.
 */
package com.huawei.hms.audioeditor.ui.editor.export;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.api.AudioEditorLaunchOption;
import com.huawei.hms.audioeditor.ui.api.AudioExportCallBack;
import com.huawei.hms.audioeditor.ui.common.AppSession;
import com.huawei.hms.audioeditor.ui.common.BaseActivity;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Export screen: file name, format (mp3/wav/aac/flac), export button and progress. Renders the
 * editor's timeline into the launch option's file path, else the app's external Music directory,
 * and reports the result to the host's AudioExportCallBack.
 */
public class AudioExportActivity extends BaseActivity {
    /**
     * In the order of the format radio buttons.
     */
    private static final String[] FORMATS = {"mp3", "wav", "aac", "flac"};

    /**
     * The open editor's instance, handed over by AudioClipsActivity.
     */
    private static HuaweiAudioEditor editor;

    private EditText nameEdit;

    private RadioGroup formatGroup;

    private Button exportButton;

    private ProgressBar progressBar;

    private TextView progressText;

    public static void setEditor(HuaweiAudioEditor audioEditor) {
        editor = audioEditor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_export);
        nameEdit = findViewById(R.id.et_export_name);
        formatGroup = findViewById(R.id.rg_export_format);
        exportButton = findViewById(R.id.btn_audio_export);
        progressBar = findViewById(R.id.pb_export);
        progressText = findViewById(R.id.tv_export_progress);
        // The default name is "audio_" plus the current time as yyyyMMdd_HHmmss; Locale.ROOT keeps
        // the digits ASCII whatever the device language.
        nameEdit.setText("audio_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()));
        exportButton.setOnClickListener(v -> startExport());
    }

    private void startExport() {
        String name = nameEdit.getText().toString().trim();
        // An empty name after trimming and a missing editor both stop here with the same name
        // toast.
        if (TextUtils.isEmpty(name) || editor == null) {
            ToastUtil.makeText(this, getString(R.string.hae_export_name_empty)).show();
            return;
        }
        File dir = getExportDir();
        // Creates the directory and any missing parents; when it already exists nothing changes.
        dir.mkdirs();
        // With no radio button checked the id is -1, findViewById returns null, indexOfChild gives
        // -1 and Math.max picks 0, so mp3. The child index must match FORMATS' order, so any other
        // child inside the group shifts the format.
        String format = FORMATS[Math.max(0, formatGroup.indexOfChild(findViewById(formatGroup.getCheckedRadioButtonId())))];
        // E.g. name "song" with wav checked gives song.wav inside the export directory.
        String outputPath = new File(dir, name + "." + format).getAbsolutePath();
        // Stays disabled until a failure re-enables it, so a second tap cannot start another
        // export while one runs.
        exportButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        showProgress(0);
        editor.exportAudio(outputPath, new HuaweiAudioEditor.ExportCallback() {
            @Override
            public void onProgress(int percent) {
                showProgress(percent);
            }

            @Override
            public void onSuccess(String path) {
                onExportSuccess(path);
            }

            @Override
            public void onFailed(int code, String msg) {
                onExportFailed(code, msg);
            }
        });
    }

    /**
     * The launch option's file path when set, else the app's external Music directory (internal
     * files when there is no external storage).
     */
    private File getExportDir() {
        AudioEditorLaunchOption option = AppSession.getInstance().getLaunchOption();
        // An empty path string counts as unset.
        if (option != null && !TextUtils.isEmpty(option.getFilePath())) {
            return new File(option.getFilePath());
        }
        File music = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // getExternalFilesDir returns null when external storage is not available.
        return music != null ? music : getFilesDir();
    }

    private void showProgress(int percent) {
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");
    }

    private void onExportSuccess(String path) {
        // Forces 100% even when the last progress callback reported less.
        showProgress(100);
        AudioExportCallBack callBack = AppSession.getInstance().getExportCallback();
        if (callBack != null) {
            callBack.onAudioExportSuccess(path);
        }
        ToastUtil.makeText(this, getString(R.string.hae_export_success, path)).show();
        finish();
    }

    private void onExportFailed(int code, String msg) {
        AudioExportCallBack callBack = AppSession.getInstance().getExportCallback();
        if (callBack != null) {
            callBack.onAudioExportFailed(code, msg);
        }
        ToastUtil.makeText(this, getString(R.string.hae_export_failed)).show();
        // Only the button and bar are restored; the percent text keeps its last value.
        exportButton.setEnabled(true);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
