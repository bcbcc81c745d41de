/*
 * Typed view holder for the volume-control screen: inflate builds the layout and hands the root to
 * bind, which finds each of the twelve child views by id and passes them with the root to the
 * constructor. Lookups run in field order, and the first missing view aborts the whole bind with a
 * NullPointerException naming that resource, so a caller gets either every reference non-null or
 * no binding at all. Nothing is kept besides the references, so an instance is tied to the one
 * view tree it was bound to.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rr.audio.R;
import com.rr.audio.view.LockableHorizontalScrollView;
import com.rr.audio.view.SimpleWaveformView;

/**
 * Holds the views of the activity_audio_volume_control layout, each found once by bind.
 */
public final class ActivityAudioVolumeControlBinding {
  /**
   * The layout's outermost view; bind casts the given root to LinearLayout, so a root of another
   * type throws ClassCastException.
   */
  public final LinearLayout rootView;

  public final ImageView backButton;

  public final LinearLayout controls;

  public final TextView currentTimeText;

  public final TextView durationText;

  public final TextView fileNameText;

  public final ImageView playButton;

  public final SeekBar positionSeekBar;

  public final Button saveButton;

  public final TextView volumeLabel;

  public final SeekBar volumeSeekBar;

  public final LockableHorizontalScrollView waveformScroll;

  public final SimpleWaveformView waveformView;

  /**
   * Only stores references. Use bind, which checks that every view exists before calling this.
   */
  public ActivityAudioVolumeControlBinding(LinearLayout rootView, ImageView backButton,
      LinearLayout controls, TextView currentTimeText, TextView durationText,
      TextView fileNameText, ImageView playButton, SeekBar positionSeekBar, Button saveButton,
      TextView volumeLabel, SeekBar volumeSeekBar, LockableHorizontalScrollView waveformScroll,
      SimpleWaveformView waveformView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.controls = controls;
    this.currentTimeText = currentTimeText;
    this.durationText = durationText;
    this.fileNameText = fileNameText;
    this.playButton = playButton;
    this.positionSeekBar = positionSeekBar;
    this.saveButton = saveButton;
    this.volumeLabel = volumeLabel;
    this.volumeSeekBar = volumeSeekBar;
    this.waveformScroll = waveformScroll;
    this.waveformView = waveformView;
  }

  /**
   * The view to pass to setContentView or to add to a parent.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root view itself.
   */
  public static ActivityAudioVolumeControlBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAudioVolumeControlBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the inflater returns the layout root itself
    // rather than the parent; any adding to the parent is done by hand just below.
    View root = inflater.inflate(R.layout.activity_audio_volume_control, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required child by id and fails fast, naming the first one that is absent.
   */
  public static ActivityAudioVolumeControlBinding bind(View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Labelled block: any null lookup breaks out past the return below and falls through to the
    // throw.
    missingId: {
      id = R.id.button_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.player_controls;
      LinearLayout controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.text_current_time;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.text_total_time;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tx_music_name;
      TextView fileNameText = ViewBindings.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      id = R.id.button_play_pause;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.seekBar_progress;
      SeekBar positionSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (positionSeekBar == null) {
        break missingId;
      }

      id = R.id.button_save;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.text_volume_value;
      TextView volumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (volumeLabel == null) {
        break missingId;
      }

      id = R.id.seekBar_volume;
      SeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      id = R.id.scroll_view_waveform;
      LockableHorizontalScrollView waveformScroll = ViewBindings.findChildViewById(rootView, id);
      if (waveformScroll == null) {
        break missingId;
      }

      id = R.id.waveform_view;
      SimpleWaveformView waveformView = ViewBindings.findChildViewById(rootView, id);
      if (waveformView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded.
      return new ActivityAudioVolumeControlBinding((LinearLayout) rootView, backButton, controls,
          currentTimeText, durationText, fileNameText, playButton, positionSeekBar, saveButton,
          volumeLabel, volumeSeekBar, waveformScroll, waveformView);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name, so the message
    // names the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
