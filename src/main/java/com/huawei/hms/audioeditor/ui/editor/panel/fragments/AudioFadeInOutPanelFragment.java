/*
 * Edits the fade-in and fade-out lengths of the current audio through two seek bars, one step per
 * tenth of a second. initViews fetches the activity-scoped fade and editor view models.
 * setupListeners needs fadeViewModel already set: it sizes the bars from the clip duration, loads
 * the stored fade times, fills the labels and spoken descriptions, and resets fadeInTime and
 * fadeOutTime from the bars. The seek listener objects are given this fragment, and the static
 * accessors at the end read and write its private fields from outside an instance. Confirm writes
 * both times in milliseconds to the editor view model; cancel writes nothing.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioFadeViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.LogBuilder;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.utils.DensityUtil;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;

public class AudioFadeInOutPanelFragment extends BaseFragment {
    private static final String TAG = "AudioFadeInOutPanelFragment";

    private ImageView sureButton;

    private ImageView cancelButton;

    private TextView titleView;

    private TextView fadeInValueView;

    private TextView fadeOutValueView;

    private SeekBar fadeInSeekBar;

    private SeekBar fadeOutSeekBar;

    private double screenWidth;

    private DisplayMetrics displayMetrics;

    private AudioFadeViewModel fadeViewModel;

    private EditorViewModel editorViewModel;

    /**
     * Fade lengths in milliseconds that the confirm button sends. They are recomputed from the bar
     * positions each time setupListeners runs, and otherwise change only through the static
     * setters.
     */
    private int fadeInTime = 0;

    private int fadeOutTime = 0;

    /**
     * Both start at 0 and are read and written only through the static level accessors.
     */
    private float fadeInLevel = 0f;

    private float fadeOutLevel = 0f;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_fade_in_out_panel;
    }

    @Override
    public void bindViews(View view) {
        sureButton = view.findViewById(R.id.iv_panel_sure);
        titleView = view.findViewById(R.id.tv_panel_nav_title);
        fadeInValueView = view.findViewById(R.id.tv_fade_in_value);
        fadeOutValueView = view.findViewById(R.id.tv_fade_out_value);
        fadeInSeekBar = view.findViewById(R.id.sb_fade_in);
        fadeOutSeekBar = view.findViewById(R.id.sb_fade_out);
        cancelButton = view.findViewById(R.id.iv_panel_cancel);
    }

    @Override
    public void setupListeners() {
        titleView.setText(R.string.fade_in_and_out);
        long duration = fadeViewModel.getDuration();
        // Duration is in milliseconds. Past 20 s both bars stop at 100 steps, which is 10 s.
        // Otherwise there is one step per 0.1 s of clip, so 8000 ms gives a max of 80 and anything
        // under 100 ms gives 0.
        if (duration > 20000) {
            fadeInSeekBar.setMax(100);
            fadeOutSeekBar.setMax(100);
        } else {
            fadeInSeekBar.setMax((int) (duration * 10 / 1000));
            fadeOutSeekBar.setMax((int) (duration * 10 / 1000));
        }

        // Stored times are milliseconds, so dividing by 100 gives tenths of a second and drops the
        // remainder (2550 ms gives 25). SeekBar clamps progress to the max set above, so a 3000 ms
        // fade on a 2000 ms clip lands at 20.
        fadeInSeekBar.setProgress( fadeViewModel.getFadeInTime() / 100);
        fadeOutSeekBar.setProgress( fadeViewModel.getFadeOutTime() / 100);

        // Spoken description for accessibility services. Both the plural quantity and the number
        // are the stored time in seconds.
        fadeInSeekBar.setContentDescription(String.format(context.getResources()
                .getString(R.string.fade_in_speak), context.getResources()
                .getQuantityString(R.plurals.seconds_talkback,
                        (int) AudioMathUtils.divide(fadeViewModel.getFadeInTime(), 1000),
                        DigitalLocal.format(AudioMathUtils.divide(fadeViewModel.getFadeInTime(), 1000)))));

        fadeOutSeekBar.setContentDescription(String.format(context.getResources()
                .getString(R.string.fade_out_speak), context.getResources()
                .getQuantityString(R.plurals.seconds_talkback,
                        (int) AudioMathUtils.divide(fadeViewModel.getFadeOutTime(), 1000),
                        DigitalLocal.format(AudioMathUtils.divide(fadeViewModel.getFadeOutTime(), 1000)))));

        // Converts the bar position back: 25 / 10.0 = 2.5 s, times 1000 = 2500 ms. These fields
        // therefore start as the stored time rounded down to 0.1 s and capped at the bar's max,
        // and confirm sends them unless a bar is moved.
        fadeInTime = (int) ((float) (fadeInSeekBar.getProgress() / 10.0) * 1000);
        fadeOutTime = (int) ((float) (fadeOutSeekBar.getProgress() / 10.0) * 1000);

        // The labels show the view model's stored time itself, divided by 1000 into seconds, with
        // an s suffix.
        fadeInValueView.setText(DigitalLocal.format(
                AudioMathUtils.divide(fadeViewModel.getFadeInTime(), 1000)) + "s");
        // The plural form is chosen by the whole seconds (2500 ms picks the form for 2), while the
        // formatted decimal fills the string.
        String fadeInTalkback = context.getResources()
                .getQuantityString(R.plurals.seconds_talkback,
                (int) AudioMathUtils.divide(fadeViewModel.getFadeInTime(), 1000),
                        DigitalLocal.format(AudioMathUtils.divide(fadeViewModel.getFadeInTime(), 1000)));
        fadeInValueView.setContentDescription(fadeInTalkback);

        String fadeOutTalkback = context.getResources().getQuantityString(R.plurals.seconds_talkback,
                (int) AudioMathUtils.divide(fadeViewModel.getFadeOutTime(), 1000),
                DigitalLocal.format(AudioMathUtils.divide(fadeViewModel.getFadeOutTime(), 1000)));
        fadeOutValueView.setText(DigitalLocal.format(AudioMathUtils.divide(
                fadeViewModel.getFadeOutTime() , 1000)) + "s");
        fadeOutValueView.setContentDescription(fadeOutTalkback);
    }

    @Override
    public void initViews() {
        fadeViewModel = new ViewModelProvider(requireActivity(), viewModelFactory)
                .get(AudioFadeViewModel.class);
        editorViewModel = new ViewModelProvider(requireActivity(), viewModelFactory)
                .get(EditorViewModel.class);
        // Both models are scoped to the activity, so they are shared with the other panels of that
        // activity.
        fadeViewModel.setEditorViewModel(editorViewModel);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        DensityUtil.dip2px(getContext(), 200);
    }

    @Override
    public void initData() {
        sureButton.setOnClickListener(view -> onSureClick(view));
        cancelButton.setOnClickListener(view -> onCancelClick(view));
        registerBackHandler();

        fadeInSeekBar.setOnSeekBarChangeListener(new FadeInSeekListener(this));

        fadeOutSeekBar.setOnSeekBarChangeListener(new FadeOutSeekListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the panel again re-reads the stored fades, so the bars and labels follow the
        // current clip and any unconfirmed drag is dropped from fadeInTime and fadeOutTime.
        if (hidden == false){
            setupListeners();
        }
    }

    private void onSureClick(View v) {
        SmartLog.d(TAG,
                LogBuilder
                        .newBuilder("FadeIn value is").append(fadeInTime)
                        .append(".").append("FadeOut value is ").append(fadeOutTime)
                        .toString());
        // Both values are in milliseconds. They are applied and the editor refreshed before
        // navigating back to the edit menu and starting playback from the selection.
        editorViewModel.setFadeInOut(fadeInTime, fadeOutTime);
        editorViewModel.refresh();
        navController.navigate(R.id.audioEditMenuFragment);
        playFromSelection(editorViewModel);
    }

    private void onCancelClick(View v) {
        // Nothing is written to the editor view model, so the stored fades keep their previous
        // values.
        navController.navigate(R.id.audioEditMenuFragment);
    }

    /**
     * What both seek listeners show of a fade length (s): the value label, written and spoken, and
     * the bar's spoken description (speakId: fade_in_speak or fade_out_speak).
     */
    static void showFadeLength(SeekBar seekBar, TextView valueView, float seconds, int speakId) {
        String text = DigitalLocal.format((double) seconds);
        valueView.setText(text + "s");
        // The quantity is the seconds truncated to int, so 0.5 s picks the plural form for 0,
        // while the text shows the formatted decimal.
        String spoken = seekBar.getResources().getQuantityString(R.plurals.seconds_talkback, (int) seconds, text);
        valueView.setContentDescription(spoken);
        // As in the panel's first description, the speak string takes the spoken seconds.
        seekBar.setContentDescription(String.format(seekBar.getResources().getString(speakId), spoken));
    }

    /**
     * Static accessors like this one take the fragment as an argument and read or write its
     * private fields, so code outside an instance method can reach them.
     */
    public static float getFadeInLevel(AudioFadeInOutPanelFragment fragment) {
        return fragment.fadeInLevel;
    }

    public static Context contextForFadeInValue(AudioFadeInOutPanelFragment fragment) {
        return fragment.context;
    }

    public static Context contextForFadeInTalkback(AudioFadeInOutPanelFragment fragment) {
        return fragment.context;
    }

    public static Context contextForFadeInDescription(AudioFadeInOutPanelFragment fragment) {
        return fragment.context;
    }

    public static SeekBar getFadeOutSeekBar(AudioFadeInOutPanelFragment fragment) {
        return fragment.fadeOutSeekBar;
    }

    public static TextView getFadeInValueView(AudioFadeInOutPanelFragment fragment) {
        return fragment.fadeInValueView;
    }

    public static Context contextForFadeOutValue(AudioFadeInOutPanelFragment fragment) {
        return fragment.context;
    }

    public static Context contextForFadeOutTalkback(AudioFadeInOutPanelFragment fragment) {
        return fragment.context;
    }

    public static Context contextForFadeOutDescription(AudioFadeInOutPanelFragment fragment) {
        return fragment.context;
    }

    public static SeekBar getFadeInSeekBar(AudioFadeInOutPanelFragment fragment) {
        return fragment.fadeInSeekBar;
    }

    public static float getFadeOutLevel(AudioFadeInOutPanelFragment fragment) {
        return fragment.fadeOutLevel;
    }

    public static TextView getFadeOutValueView(AudioFadeInOutPanelFragment fragment) {
        return fragment.fadeOutValueView;
    }

    /**
     * Each static setter stores the value and returns it unchanged, so a caller can assign and use
     * it in one expression.
     */
    public static float setFadeInLevel(AudioFadeInOutPanelFragment fragment, float level) {
        fragment.fadeInLevel = level;
        return level;
    }

    public static float setFadeOutLevel(AudioFadeInOutPanelFragment fragment, float level) {
        fragment.fadeOutLevel = level;
        return level;
    }

    public static int setFadeInTime(AudioFadeInOutPanelFragment fragment, int time) {
        fragment.fadeInTime = time;
        return time;
    }

    public static int setFadeOutTime(AudioFadeInOutPanelFragment fragment, int time) {
        fragment.fadeOutTime = time;
        return time;
    }
}
