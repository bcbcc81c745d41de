/*
 * Connects the clip screen's play control view to the audio editor's playback and to a
 * PlaybackViewModel shared through the activity. The constructor fetches three view models scoped
 * to the activity and links the control view both ways with EditorViewModel. It also registers
 * five state observers and a control listener, and each of them is handed this controller. Editor
 * callbacks push the playback position into the timeline and the view model. When playback
 * finishes or stops, the controller either rewinds to the start time or replays the selected
 * range. release clears the edit history, stops the editor and drops the activity and view
 * references.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;
import com.huawei.hms.audioeditor.ui.editor.menu.EditMenuViewModel;

public class AudioClipsPlayController implements HuaweiAudioEditor.PlayCallback {

    /**
     * Set to null by release, so pause, pauseTimeLine and showHistoryToast throw if they are
     * called afterwards.
     */
    private AudioClipsActivity activity;

    /**
     * The same instance is also handed to the control view in the constructor, so both sides work
     * on one EditorViewModel.
     */
    public EditorViewModel timeLineViewModel;

    private EditMenuViewModel menuViewModel;

    private DefaultPlayControlView playControlView;

    private HuaweiAudioEditor editor;

    /**
     * attach seeks to startTime, and a normal finish rewinds to it; lastPosition is only read and
     * written through the static accessors.
     */
    private long startTime = 0, lastPosition = 0;

    /**
     * Changed only through setPlaying below; pause uses it to skip pausing when nothing is
     * playing.
     */
    private boolean playing = false;

    /**
     * When true, the finish and stop callbacks keep returning to rangeStart and replaying
     * rangeStart..rangeEnd instead of ending playback.
     */
    private boolean rangePlayback = false;

    private long rangeStart = 0, rangeEnd = 0;

    private PlaybackViewModel playbackViewModel;

    public AudioClipsPlayController(AudioClipsActivity activity, DefaultPlayControlView playControlView) {
        this.activity = activity;
        this.playControlView = playControlView;
        // Each ViewModelProvider is keyed on the activity, so every component asking the same
        // activity for these classes gets the same instances.
        timeLineViewModel = new ViewModelProvider(this.activity).get(EditorViewModel.class);
        menuViewModel = new ViewModelProvider(this.activity).get(EditMenuViewModel.class);

        playbackViewModel = new ViewModelProvider(this.activity).get(PlaybackViewModel.class);

        // The view starts disabled and hidden, and nothing in this class turns it back on.
        this.playControlView.setEnabledState(false);
        this.playControlView.setVisibleState(false);

        timeLineViewModel.setPlayControlView(this.playControlView);
        this.playControlView.setTimeLineViewModel(timeLineViewModel);
        // Each observer and the listener receive this controller and reach its private state
        // through the static accessors.
        playbackViewModel.getEditorData().observe(this.activity, new EditorObserver(this));
        playbackViewModel.getSeekData().observe(this.activity, new SeekObserver(this));
        playbackViewModel.getProgressData().observe(this.activity, new ProgressObserver(this));
        playbackViewModel.getPlayingData().observe(this.activity, new PlayingObserver(this));
        playbackViewModel.getPausedData().observe(this.activity, new PausedObserver(this));
        this.playControlView.setCallback(new PlayControlListener(this));

    }

    /**
     * Does nothing until setEditor has stored an editor. It registers this callback first and then
     * seeks, so the view starts at the stored start time.
     */
    public void attach() {
        if (editor != null) {
            editor.setPlayCallback(this);
            editor.seekTimeLine(startTime);
        }
    }

    /**
     * Clears the global history even when no editor was set. Nulling the activity and the view
     * afterwards makes any later call that reaches them fail.
     */
    public void release() {
        HistoryManager.getInstance().clearHistory();
        if (editor != null) {
            editor.stopEditor();
        }
        activity = null;
        playControlView = null;
    }

    /**
     * Both the editor and the playing flag must be set; otherwise the call is ignored.
     */
    public void pause() {
        if (editor != null && playing) {
            activity.pausePlayback();
        }
    }

    /**
     * Unlike pause, this pauses without checking the editor or the playing flag.
     */
    private void pauseTimeLine() {
        SmartLog.i("AudioClipsPlayController", "pauseTimeLine:");
        activity.pausePlayback();
    }

    // Shows the undo or redo message for the history operation with the given label.
    private void showHistoryToast(String label, boolean isUndo) {
        // Each case builds a two-element array of {undo string, redo string}, and this index picks
        // one: 0 for undo, 1 for redo.
        int index = isUndo ? 0 : 1;
        String toastHit = "";
        // The label must match one of these literals exactly. An unmatched label leaves toastHit
        // empty, and an empty toast is still shown.
        switch (label) {
            case "\u88c1\u526a":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_cut), activity.getResources().getString(R.string.redo_cut)}[index];
                break;
            case "\u8f68\u9053\u9759\u97f3":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_silence), activity.getResources().getString(R.string.redo_silence)}[index];
                break;
            case "\u62d6\u79fb":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_move), activity.getResources().getString(R.string.redo_move)}[index];
                break;
            case "\u590d\u5236":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_copy), activity.getResources().getString(R.string.redo_copy)}[index];
                break;
            case "\u5206\u5272":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_split), activity.getResources().getString(R.string.redo_split)}[index];
                break;
            case "\u5220\u9664":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_delete), activity.getResources().getString(R.string.redo_delete)}[index];
                break;
            case "\u7a7a\u95f4\u65b9\u4f4d":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_orientation), activity.getResources().getString(R.string.redo_orientation)}[index];
                break;
            case "\u4fee\u6539\u97f3\u91cf":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_volume), activity.getResources().getString(R.string.redo_volume)}[index];
                break;
            case "\u53d8\u901f":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_speed), activity.getResources().getString(R.string.redo_speed)}[index];
                break;
            case "\u6de1\u5165\u6de1\u51fa":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_fade), activity.getResources().getString(R.string.redo_fade)}[index];
                break;
            case "\u53d8\u58f0":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_change_pitch), activity.getResources().getString(R.string.redo_change_pitch)}[index];
                break;
            case "\u73af\u5883":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_environment), activity.getResources().getString(R.string.redo_environment)}[index];
                break;
            case "\u98ce\u683c":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_style), activity.getResources().getString(R.string.redo_style)}[index];
                break;
            case "\u58f0\u573a":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_sound_ground), activity.getResources().getString(R.string.redo_sound_ground)}[index];
                break;
            case "\u5747\u8861\u5668":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_balance), activity.getResources().getString(R.string.redo_balance)}[index];
                break;
            case "\u97f3\u4e50":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_audio), activity.getResources().getString(R.string.redo_audio)}[index];
                break;
            case "\u964d\u566a":
                toastHit = new String[]{activity.getResources().getString(R.string.undo_noise), activity.getResources().getString(R.string.redo_noise)}[index];
                break;
        }
        ToastUtil.makeText(activity, toastHit, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The editor is not null-checked because this callback is only registered by attach after an
     * editor exists. Positions arriving while the timeline is missing are dropped.
     */
    @Override
    public void onPlayProgress(long position) {
        if (editor.getTimeLine() == null) {
            return;
        }
        editor.getTimeLine().setCurrentTime(position);
        playbackViewModel.setProgress(position);
    }

    /**
     * In range mode, only a seek back to rangeStart happens, and the progress and play flags stay
     * as they are. Otherwise the controller rewinds to startTime, posts -1L as progress, and
     * clears both the playing and paused states.
     */
    @Override
    public void onPlayFinished() {
        if (rangePlayback) {
            editor.seekTimeLine(rangeStart);
        } else {
            editor.seekTimeLine(startTime);
            playbackViewModel.setProgress(-1L);
            playbackViewModel.setPlaying(false);
            playbackViewModel.setPaused(false);
        }
    }

    /**
     * Together with the seek in onPlayFinished, this restarts the range after each stop, so a
     * range selection of, say, 2000..5000 plays 2000 to 5000 again and again. Outside range mode,
     * a stop is ignored.
     */
    @Override
    public void onPlayStopped() {
        if (rangePlayback) {
            editor.playTimeLine(rangeStart, rangeEnd);
        }
    }

    @Override
    public void onPlayFailed() {
    }

    // Accessors used by the observer and listener classes of this package.
    public static long setStartTime(AudioClipsPlayController controller, long time) {
        controller.startTime = time;
        return time;
    }

    public static long getStartTime(AudioClipsPlayController controller) {
        return controller.startTime;
    }

    public static long setRangeStart(AudioClipsPlayController controller, long time) {
        controller.rangeStart = time;
        return time;
    }

    public static long setRangeEnd(AudioClipsPlayController controller, long time) {
        controller.rangeEnd = time;
        return time;
    }

    public static long setLastPosition(AudioClipsPlayController controller, long position) {
        controller.lastPosition = position;
        return position;
    }

    public static long getLastPosition(AudioClipsPlayController controller) {
        return controller.lastPosition;
    }

    public static boolean setPlaying(AudioClipsPlayController controller, boolean playing) {
        controller.playing = playing;
        return playing;
    }

    public static boolean isPlaying(AudioClipsPlayController controller) {
        return controller.playing;
    }

    /**
     * Writes the time to the view first and then to the timeline view model. This throws after
     * release because playControlView is null by then.
     */
    public static void updateTime(AudioClipsPlayController controller, long time) {
        controller.playControlView.updateTime(time);
        controller.timeLineViewModel.updateTime(time);
    }

    public static void requestPauseTimeLine(AudioClipsPlayController controller) {
        controller.pauseTimeLine();
    }

    public static boolean isRangePlayback(AudioClipsPlayController controller) {
        return controller.rangePlayback;
    }

    /**
     * Only stores the editor. attach must run afterwards to register the callback and seek.
     */
    public static HuaweiAudioEditor setEditor(AudioClipsPlayController controller, HuaweiAudioEditor huaweiAudioEditor) {
        controller.editor = huaweiAudioEditor;
        return huaweiAudioEditor;
    }

    public static HuaweiAudioEditor getEditor(AudioClipsPlayController controller) {
        return controller.editor;
    }

    public static void requestHistoryToast(AudioClipsPlayController controller, String label, boolean isUndo) {
        controller.showHistoryToast(label, isUndo);
    }

    /**
     * Changes how the finish and stop callbacks behave from the next callback on; rangeStart and
     * rangeEnd should be set before turning this on.
     */
    public static boolean setRangePlayback(AudioClipsPlayController controller, boolean rangePlayback) {
        controller.rangePlayback = rangePlayback;
        return rangePlayback;
    }

    public static AudioClipsActivity getActivity(AudioClipsPlayController controller) {
        return controller.activity;
    }

    public static EditMenuViewModel getMenuViewModel(AudioClipsPlayController controller) {
        return controller.menuViewModel;
    }

    public static DefaultPlayControlView getPlayControlView(AudioClipsPlayController controller) {
        return controller.playControlView;
    }

    public static PlaybackViewModel getPlaybackViewModel(AudioClipsPlayController controller) {
        return controller.playbackViewModel;
    }


}
