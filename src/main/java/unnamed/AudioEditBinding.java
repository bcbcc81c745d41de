/*
 * View binding for the activity_audio_edit layout, holding a typed reference to each required
 * child view, including the included setting rows wrapped in their own bindings. Both inflate
 * overloads end in bind, which resolves every child by ID through ViewBindings.findChildViewById
 * and builds the binding in one constructor call. If any lookup finds nothing, bind throws instead
 * of returning a partly filled object, so a binding that exists has every field set from a found
 * view. The instance keeps no other state and only hands out the views it captured.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.rr.audio.R;
import com.rr.audio.view.AudioWaveformView;

public final class AudioEditBinding {
  /**
   * The layout root itself. bind casts the passed view to RelativeLayout, so the layout's top
   * element has to be one.
   */
  public final RelativeLayout rootView;

  public final AudioWaveformView audioWaveformView;

  public final LinearLayout bottomActions;

  public final ImageView btnPlayPause;

  public final ImageView btnRedo;

  public final ImageView btnReset;

  public final Button btnSave;

  public final Button btnSetEnd;

  public final Button btnSetStart;

  public final ImageView btnUndo;

  public final ImageView buttonBack;

  public final ImageView buttonReplace;

  /**
   * These fields and the fade rows are nested bindings. bind first finds the included row's root
   * by ID, then hands it to SettingRowBinding.bind to resolve that row's own children.
   */
  public final SettingRowBinding fineTuneEndTime;

  public final SettingRowBinding fineTuneStartTime;

  public final FlexboxLayout formatContainer;

  public final SeekBar playbackSeekbar;

  public final ProgressBar progressBar;

  public final SettingRowBinding settingFadeIn;

  public final SettingRowBinding settingFadeOut;

  /**
   * The speed and volume rows use SettingValueBinding rather than SettingRowBinding, so their
   * children come from that class's bind.
   */
  public final SettingValueBinding settingSpeed;

  public final SettingValueBinding settingVolume;

  public final TextView textCurrentProgress;

  public final TextView textEndTime;

  public final TextView textSelectedTime;

  public final TextView textStartTime;

  public final LinearLayout tihuan;

  public final TextView titleText;

  public final LinearLayout topNavigation;

  public final TextView tvCurrentPosition;

  public final TextView tvEndTimeLabel;

  public final TextView tvFormatSelector;

  public final TextView tvStartTimeLabel;

  /**
   * Only stores references and checks nothing. bind is where every view's presence is verified, so
   * code calling this directly must supply the views itself.
   */
  public AudioEditBinding(RelativeLayout rootView,
      AudioWaveformView audioWaveformView, LinearLayout bottomActions,
      ImageView btnPlayPause, ImageView btnRedo, ImageView btnReset,
      Button btnSave, Button btnSetEnd, Button btnSetStart,
      ImageView btnUndo, ImageView buttonBack, ImageView buttonReplace,
      SettingRowBinding fineTuneEndTime, SettingRowBinding fineTuneStartTime,
      FlexboxLayout formatContainer, SeekBar playbackSeekbar,
      ProgressBar progressBar, SettingRowBinding settingFadeIn,
      SettingRowBinding settingFadeOut, SettingValueBinding settingSpeed,
      SettingValueBinding settingVolume, TextView textCurrentProgress,
      TextView textEndTime, TextView textSelectedTime,
      TextView textStartTime, LinearLayout tihuan, TextView titleText,
      LinearLayout topNavigation, TextView tvCurrentPosition,
      TextView tvEndTimeLabel, TextView tvFormatSelector,
      TextView tvStartTimeLabel) {
    this.rootView = rootView;
    this.audioWaveformView = audioWaveformView;
    this.bottomActions = bottomActions;
    this.btnPlayPause = btnPlayPause;
    this.btnRedo = btnRedo;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.btnSetEnd = btnSetEnd;
    this.btnSetStart = btnSetStart;
    this.btnUndo = btnUndo;
    this.buttonBack = buttonBack;
    this.buttonReplace = buttonReplace;
    this.fineTuneEndTime = fineTuneEndTime;
    this.fineTuneStartTime = fineTuneStartTime;
    this.formatContainer = formatContainer;
    this.playbackSeekbar = playbackSeekbar;
    this.progressBar = progressBar;
    this.settingFadeIn = settingFadeIn;
    this.settingFadeOut = settingFadeOut;
    this.settingSpeed = settingSpeed;
    this.settingVolume = settingVolume;
    this.textCurrentProgress = textCurrentProgress;
    this.textEndTime = textEndTime;
    this.textSelectedTime = textSelectedTime;
    this.textStartTime = textStartTime;
    this.tihuan = tihuan;
    this.titleText = titleText;
    this.topNavigation = topNavigation;
    this.tvCurrentPosition = tvCurrentPosition;
    this.tvEndTimeLabel = tvEndTimeLabel;
    this.tvFormatSelector = tvFormatSelector;
    this.tvStartTimeLabel = tvStartTimeLabel;
  }

  /**
   * Returns the same view that was passed to bind, already typed as RelativeLayout.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater has no container against which to resolve the
   * root's layout parameters.
   */
  public static AudioEditBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AudioEditBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout's own root;
    // inflating with attach set to true would return the parent instead. Attaching is then done by
    // hand, so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_audio_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks views up in a fixed order and stops at the first one that is absent. id always holds the
   * ID most recently tried, so after a break it still names the missing view.
   */
  public static AudioEditBinding bind(View rootView) {
    int id;
    // Every break jumps past the return to the error path below. Reaching the return means all
    // lookups succeeded.
    missingId: {
      id = R.id.audioWaveformView;
      AudioWaveformView audioWaveformView = ViewBindings.findChildViewById(rootView, id);
      if (audioWaveformView == null) {
        break missingId;
      }

      id = R.id.bottom_actions;
      LinearLayout bottomActions = ViewBindings.findChildViewById(rootView, id);
      if (bottomActions == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageView btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      ImageView btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_set_end;
      Button btnSetEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnSetEnd == null) {
        break missingId;
      }

      id = R.id.btn_set_start;
      Button btnSetStart = ViewBindings.findChildViewById(rootView, id);
      if (btnSetStart == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_replace;
      ImageView buttonReplace = ViewBindings.findChildViewById(rootView, id);
      if (buttonReplace == null) {
        break missingId;
      }

      id = R.id.fine_tune_end_time;
      View fineTuneEndTime = ViewBindings.findChildViewById(rootView, id);
      if (fineTuneEndTime == null) {
        break missingId;
      }
      // A nested binding is only created after its included root passed the null check, so
      // SettingRowBinding.bind never receives null from here.
      SettingRowBinding binding_fineTuneEndTime = SettingRowBinding.bind(fineTuneEndTime);

      id = R.id.fine_tune_start_time;
      View fineTuneStartTime = ViewBindings.findChildViewById(rootView, id);
      if (fineTuneStartTime == null) {
        break missingId;
      }
      SettingRowBinding binding_fineTuneStartTime = SettingRowBinding.bind(fineTuneStartTime);

      id = R.id.format_container;
      FlexboxLayout formatContainer = ViewBindings.findChildViewById(rootView, id);
      if (formatContainer == null) {
        break missingId;
      }

      id = R.id.playback_seekbar;
      SeekBar playbackSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playbackSeekbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.setting_fade_in;
      View settingFadeIn = ViewBindings.findChildViewById(rootView, id);
      if (settingFadeIn == null) {
        break missingId;
      }
      // The fade rows follow the same pattern: find the included root, check it, then bind its
      // children.
      SettingRowBinding binding_settingFadeIn = SettingRowBinding.bind(settingFadeIn);

      id = R.id.setting_fade_out;
      View settingFadeOut = ViewBindings.findChildViewById(rootView, id);
      if (settingFadeOut == null) {
        break missingId;
      }
      SettingRowBinding binding_settingFadeOut = SettingRowBinding.bind(settingFadeOut);

      id = R.id.setting_speed;
      View settingSpeed = ViewBindings.findChildViewById(rootView, id);
      if (settingSpeed == null) {
        break missingId;
      }
      // Same two-step pattern as above, but wrapped with SettingValueBinding.
      SettingValueBinding binding_settingSpeed = SettingValueBinding.bind(settingSpeed);

      id = R.id.setting_volume;
      View settingVolume = ViewBindings.findChildViewById(rootView, id);
      if (settingVolume == null) {
        break missingId;
      }
      SettingValueBinding binding_settingVolume = SettingValueBinding.bind(settingVolume);

      id = R.id.text_current_progress;
      TextView textCurrentProgress = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentProgress == null) {
        break missingId;
      }

      id = R.id.text_end_time;
      TextView textEndTime = ViewBindings.findChildViewById(rootView, id);
      if (textEndTime == null) {
        break missingId;
      }

      id = R.id.text_selected_time;
      TextView textSelectedTime = ViewBindings.findChildViewById(rootView, id);
      if (textSelectedTime == null) {
        break missingId;
      }

      id = R.id.text_start_time;
      TextView textStartTime = ViewBindings.findChildViewById(rootView, id);
      if (textStartTime == null) {
        break missingId;
      }

      id = R.id.tihuan;
      LinearLayout tihuan = ViewBindings.findChildViewById(rootView, id);
      if (tihuan == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_navigation;
      LinearLayout topNavigation = ViewBindings.findChildViewById(rootView, id);
      if (topNavigation == null) {
        break missingId;
      }

      id = R.id.tv_current_position;
      TextView tvCurrentPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPosition == null) {
        break missingId;
      }

      id = R.id.tv_end_time_label;
      TextView tvEndTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTimeLabel == null) {
        break missingId;
      }

      id = R.id.tv_format_selector;
      TextView tvFormatSelector = ViewBindings.findChildViewById(rootView, id);
      if (tvFormatSelector == null) {
        break missingId;
      }

      id = R.id.tv_start_time_label;
      TextView tvStartTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTimeLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when all
      // children were found.
      return new AudioEditBinding((RelativeLayout) rootView, audioWaveformView, bottomActions,
          btnPlayPause, btnRedo, btnReset, btnSave, btnSetEnd, btnSetStart, btnUndo, buttonBack,
          buttonReplace, binding_fineTuneEndTime, binding_fineTuneStartTime, formatContainer,
          playbackSeekbar, progressBar, binding_settingFadeIn, binding_settingFadeOut,
          binding_settingSpeed, binding_settingVolume, textCurrentProgress, textEndTime,
          textSelectedTime, textStartTime, tihuan, titleText, topNavigation, tvCurrentPosition,
          tvEndTimeLabel, tvFormatSelector, tvStartTimeLabel);
    }
    // Converts the numeric ID into its full resource name in package:type/entry form, so the
    // message names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means callers never get a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
