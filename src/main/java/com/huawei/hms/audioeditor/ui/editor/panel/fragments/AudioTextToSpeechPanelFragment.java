/*
 * Turns typed text into a WAV file with HAETtsEngine and adds it as a clip through
 * EditorViewModel. The seek bar's listener keeps speedProgress current, and the sure button reads
 * it when synthesis starts. A non-cancelable loading state is raised before the engine runs and is
 * cleared in both the success and the failure callback. The engine is cancelled when the fragment
 * is destroyed.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.HAETtsEngine;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;

import java.io.File;

/**
 * Text to speech (103): the typed text is spoken by the SDK's engine at the chosen speed (0.5x to
 * 2x, see TextToSpeechSpeedListener) and the result is added to the timeline at the playhead. The
 * activity shows its progress popup while the engine works. Empty text is refused.
 */
public class AudioTextToSpeechPanelFragment extends BaseFragment {
    private static final String TAG = "AudioTextToSpeechPanelFragment";

    /**
     * Longest clip name taken from the text: Hello wonderful world gives Hello wonder.
     */
    private static final int NAME_LENGTH = 12;

    private ImageView sureButton;

    private ImageView cancelButton;

    private TextView titleView;

    private EditText textView;

    private TextView speedText;

    private TextView speedLabelView;

    private SeekBar speedSeekBar;

    private EditorViewModel editorViewModel;

    /**
     * One engine per panel, cancelled in onDestroy.
     */
    private final HAETtsEngine ttsEngine = new HAETtsEngine();

    /**
     * Speed in whole percent, 50..200.
     */
    private int speedProgress = 100;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_text_to_speech_panel;
    }

    @Override
    public void bindViews(View view) {
        sureButton = view.findViewById(R.id.iv_panel_sure);
        cancelButton = view.findViewById(R.id.iv_panel_cancel);
        titleView = view.findViewById(R.id.tv_panel_nav_title);
        textView = view.findViewById(R.id.et_text);
        speedText = view.findViewById(R.id.tv_speed_value);
        speedLabelView = view.findViewById(R.id.tv_speed_label);
        speedSeekBar = view.findViewById(R.id.sb_speed);
    }

    @Override
    public void initViews() {
        titleView.setText(R.string.text_to_speech);
        editorViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(EditorViewModel.class);
    }

    @Override
    public void setupListeners() {
        sureButton.setOnClickListener(v -> onSureClick());
        cancelButton.setOnClickListener(v -> navController.navigate(R.id.audioEditMenuFragment));
        TextToSpeechSpeedListener speedListener = new TextToSpeechSpeedListener(this);
        speedSeekBar.setOnSeekBarChangeListener(speedListener);
        // Called once by hand so speedProgress and the labels match the bar's initial position
        // before any drag.
        speedListener.onProgressChanged(speedSeekBar, speedSeekBar.getProgress(), false);
    }

    @Override
    public void initData() {
    }

    /**
     * Blank text is refused with a hint and nothing else happens.
     */
    private void onSureClick() {
        // The text is trimmed, so text made only of whitespace counts as empty.
        String text = textView.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtil.makeText(context, getString(R.string.hae_tts_empty)).show();
            return;
        }
        // A new output file for each synthesis, under hae_tts in the app's files directory and
        // named by the current time.
        File out = new File(new File(context.getFilesDir(), "hae_tts"), "tts_" + System.currentTimeMillis() + ".wav");
        // Cancelable is set before the loading state, so the popup appears non-cancelable.
        editorViewModel.getPopupCancelableLiveData().setValue(false);
        editorViewModel.getLoadingStateLiveData().setValue(1);
        String name = text.length() > NAME_LENGTH ? text.substring(0, NAME_LENGTH) : text;
        // The speed is passed as a factor: 150 percent gives 1.5f and 50 gives 0.5f.
        ttsEngine.synthesize(text, speedProgress / 100f, out.getAbsolutePath(), new HAETtsEngine.TtsCallback() {
            @Override
            public void onProgress(int percent) {
                // Progress is only logged here.
                SmartLog.d(TAG, "speech " + percent + "%");
            }

            @Override
            public void onSuccess(String outputPath) {
                editorViewModel.getLoadingStateLiveData().setValue(0);
                // A null clip from addAudio counts as failure, and the typed text is then kept.
                if (editorViewModel.addAudio(name, outputPath, true) == null) {
                    showFailure();
                    return;
                }
                textView.setText("");
                // Adding it may have shown the edit menu already.
                if (isAdded() && navController.getCurrentDestination().getId() == R.id.audioTextToSpeechPanelFragment) {
                    navController.navigate(R.id.audioEditMenuFragment);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                SmartLog.e(TAG, "speech failed " + code + " " + msg);
                editorViewModel.getLoadingStateLiveData().setValue(0);
                showFailure();
            }
        });
    }

    private void showFailure() {
        // The callback may come after the fragment is detached, when there is no context to show a
        // toast with.
        if (getContext() != null) {
            ToastUtil.makeText(getContext(), getString(R.string.hae_tts_failed)).show();
        }
    }

    @Override
    public void onDestroy() {
        ttsEngine.cancel();
        super.onDestroy();
    }

    /**
     * Static accessors for TextToSpeechSpeedListener.
     */
    public static int setSpeedProgress(AudioTextToSpeechPanelFragment fragment, int progress) {
        fragment.speedProgress = progress;
        return progress;
    }

    public static TextView getSpeedText(AudioTextToSpeechPanelFragment fragment) {
        return fragment.speedText;
    }

    public static TextView getSpeedLabelView(AudioTextToSpeechPanelFragment fragment) {
        return fragment.speedLabelView;
    }
}
