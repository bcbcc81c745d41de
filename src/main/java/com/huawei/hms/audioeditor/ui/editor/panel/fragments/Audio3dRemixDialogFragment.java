/*
 * Shows one remix type's title, a start button, a cancel button and a progress bar, and passes
 * clicks on both buttons to a RemixActionListener along with the type it currently holds. The type
 * and the progress are kept in fields so the panel can set them at any time. showState copies them
 * into the views whenever either changes, and once more after inflation, so values set before the
 * dialog opens still appear.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.ui.R;

/**
 * The dialog of one 3D remix type, opened from Audio3dRemixPanelFragment's list: it starts the
 * remix of the selected clip, shows its progress and cancels it. The panel hears the buttons.
 */
public class Audio3dRemixDialogFragment extends DialogFragment {
    /**
     * Told of the dialog's buttons.
     */
    public interface RemixActionListener {
        void onStartRemix(HAE3DRemixSetting.RemixType remixType);

        void onCancelRemix(HAE3DRemixSetting.RemixType remixType);
    }

    /**
     * Used for the title and passed to the listener until setRemixType replaces it.
     */
    private HAE3DRemixSetting.RemixType remixType = HAE3DRemixSetting.RemixType.ROTATE;

    private RemixActionListener actionListener;

    private TextView titleView;

    private ProgressBar progressBar;

    private TextView progressView;

    private TextView startButton;

    /**
     * showState treats any negative value as idle, so the start button is enabled only while
     * progress is below zero.
     */
    private int progress = -1;

    public void setActionListener(RemixActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public HAE3DRemixSetting.RemixType getRemixType() {
        return remixType;
    }

    /**
     * The type the dialog starts and shows; resets the progress. May be called before the dialog's
     * view exists.
     */
    public void setRemixType(HAE3DRemixSetting.RemixType remixType) {
        this.remixType = remixType;
        // A newly set type starts idle even if the previous type was running, so its start button
        // is enabled.
        this.progress = -1;
        showState();
    }

    /**
     * -1 not started, 0..100 running.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        showState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_audio_3d_remix, container, false);
        titleView = view.findViewById(R.id.tv_remix_dialog_title);
        progressBar = view.findViewById(R.id.pb_remix);
        progressView = view.findViewById(R.id.tv_remix_progress);
        startButton = view.findViewById(R.id.tv_remix_start);
        startButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onStartRemix(remixType);
            }
        });
        // With no listener the dialog closes itself; with a listener, closing is left to the
        // listener.
        view.findViewById(R.id.tv_remix_cancel).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onCancelRemix(remixType);
            } else {
                dismissAllowingStateLoss();
            }
        });
        showState();
        return view;
    }

    private void showState() {
        // onCreateView binds all four views together, so a null title means the view does not
        // exist yet; the values wait in the fields until it does.
        if (titleView == null) {
            return;
        }
        titleView.setText(Audio3dRemixPanelFragment.getRemixName(remixType));
        // Example: progress 40 disables start, shows the bar at 40 and shows the formatted
        // percent. Progress -1 hides the bar, clamps it to 0 and clears the text.
        boolean running = progress >= 0;
        startButton.setEnabled(!running);
        progressBar.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
        progressBar.setProgress(Math.max(0, progress));
        progressView.setText(running ? getString(R.string.hae_percent, progress) : "");
    }
}
