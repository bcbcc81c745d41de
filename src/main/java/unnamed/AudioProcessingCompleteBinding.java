/*
 * Holds typed references to the views of the activity_audio_processing_complete layout, which has
 * a RelativeLayout as its root. Either inflate overload inflates that layout and passes the root
 * to bind; a caller can also call bind with a root it inflated itself. bind checks the
 * twenty-three required children in a fixed order and throws at the first absent one, naming its
 * resource. When bind succeeds, no field is null and getRoot returns the root view that was bound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.rr.audio.R;

/**
 * Immutable holder whose only logic is in bind. The constructor stores whatever it is given.
 */
public final class AudioProcessingCompleteBinding {
  /**
   * The bound root. bind casts its argument to RelativeLayout, so a root of another class throws a
   * ClassCastException at that cast.
   */
  public final RelativeLayout rootView;

  public final TextView audioDuration;

  public final TextView audioFilename;

  public final TextView audioFormat;

  public final SeekBar audioSeekbar;

  public final ImageView backButton;

  public final LinearLayout backgroundLayout;

  public final LinearLayout bottomPanel;

  public final ImageView buttonFastForward;

  public final ImageView buttonPlayPause;

  public final ImageView buttonRewind;

  public final TextView currentTime;

  public final ImageView editFilename;

  public final ImageView imageView;

  public final LinearLayout layoutCrop;

  public final LinearLayout layoutExtract;

  public final LinearLayout layoutMerge;

  public final LinearLayout layoutMix;

  public final LinearLayout layoutVolume;

  /**
   * Typed as the androidx CardView, so bind's cast requires the layout to use that class under
   * player_card.
   */
  public final CardView playerCard;

  public final Button shareButton;

  public final RelativeLayout topBar;

  public final TextView totalTime;

  public final Button viewButton;

  /**
   * Assigns every argument without checking it. bind is the path that guarantees non-null fields,
   * and its final argument list must follow this parameter order exactly.
   */
  public AudioProcessingCompleteBinding(RelativeLayout rootView,
      TextView audioDuration, TextView audioFilename,
      TextView audioFormat, SeekBar audioSeekbar, ImageView backButton,
      LinearLayout backgroundLayout, LinearLayout bottomPanel,
      ImageView buttonFastForward, ImageView buttonPlayPause,
      ImageView buttonRewind, TextView currentTime,
      ImageView editFilename, ImageView imageView,
      LinearLayout layoutCrop, LinearLayout layoutExtract,
      LinearLayout layoutMerge, LinearLayout layoutMix,
      LinearLayout layoutVolume, CardView playerCard,
      Button shareButton, RelativeLayout topBar, TextView totalTime,
      Button viewButton) {
    this.rootView = rootView;
    this.audioDuration = audioDuration;
    this.audioFilename = audioFilename;
    this.audioFormat = audioFormat;
    this.audioSeekbar = audioSeekbar;
    this.backButton = backButton;
    this.backgroundLayout = backgroundLayout;
    this.bottomPanel = bottomPanel;
    this.buttonFastForward = buttonFastForward;
    this.buttonPlayPause = buttonPlayPause;
    this.buttonRewind = buttonRewind;
    this.currentTime = currentTime;
    this.editFilename = editFilename;
    this.imageView = imageView;
    this.layoutCrop = layoutCrop;
    this.layoutExtract = layoutExtract;
    this.layoutMerge = layoutMerge;
    this.layoutMix = layoutMix;
    this.layoutVolume = layoutVolume;
    this.playerCard = playerCard;
    this.shareButton = shareButton;
    this.topBar = topBar;
    this.totalTime = totalTime;
    this.viewButton = viewButton;
  }

  /**
   * Returns the stored root, the view to place on screen.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * For a root with no container: the parent is null and nothing is attached.
   */
  public static AudioProcessingCompleteBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, because parent.addView is called on it
   * directly.
   */
  public static AudioProcessingCompleteBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root itself, which bind
    // requires as its argument.
    View root = inflater.inflate(R.layout.activity_audio_processing_complete, parent, false);
    // Attaches by hand only after inflation, so if bind throws afterwards the root is already
    // inside the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child, and only if all twenty-three are found casts the root and builds
   * the binding. Example: a layout lacking share_button passes the first nineteen checks, fails at
   * share_button, and reports only that ID even if top_bar is also absent.
   */
  public static AudioProcessingCompleteBinding bind(View rootView) {
    // Assigned before each lookup, so after a break it names the child that failed.
    int id;
    // Any null lookup breaks out of this labeled block and skips the constructor call, so all
    // failures share the one error path below.
    missingId: {
      // Checks run in this fixed order, which decides which ID is reported first when several are
      // missing.
      id = R.id.audio_duration;
      // The casts assume each ID maps to the declared class. A view of a different class causes a
      // ClassCastException rather than the missing-view message.
      TextView audioDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioDuration == null) {
        break missingId;
      }

      id = R.id.audio_filename;
      TextView audioFilename = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioFilename == null) {
        break missingId;
      }

      id = R.id.audio_format;
      TextView audioFormat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioFormat == null) {
        break missingId;
      }

      id = R.id.audio_seekbar;
      SeekBar audioSeekbar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (audioSeekbar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.background_layout;
      LinearLayout backgroundLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      LinearLayout bottomPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.button_fast_forward;
      ImageView buttonFastForward = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (buttonFastForward == null) {
        break missingId;
      }

      id = R.id.button_play_pause;
      ImageView buttonPlayPause = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPause == null) {
        break missingId;
      }

      id = R.id.button_rewind;
      ImageView buttonRewind = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (buttonRewind == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.edit_filename;
      ImageView editFilename = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (editFilename == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout_crop;
      LinearLayout layoutCrop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCrop == null) {
        break missingId;
      }

      id = R.id.layout_extract;
      LinearLayout layoutExtract = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutExtract == null) {
        break missingId;
      }

      id = R.id.layout_merge;
      LinearLayout layoutMerge = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutMerge == null) {
        break missingId;
      }

      id = R.id.layout_mix;
      LinearLayout layoutMix = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutMix == null) {
        break missingId;
      }

      id = R.id.layout_volume;
      LinearLayout layoutVolume = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutVolume == null) {
        break missingId;
      }

      id = R.id.player_card;
      CardView playerCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (playerCard == null) {
        break missingId;
      }

      id = R.id.share_button;
      // share_button and view_button are the only children cast to Button.
      Button shareButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      id = R.id.view_button;
      Button viewButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (viewButton == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The root cast is the last step that can fail.
      return new AudioProcessingCompleteBinding((RelativeLayout) rootView, audioDuration,
          audioFilename, audioFormat, audioSeekbar, backButton, backgroundLayout, bottomPanel,
          buttonFastForward, buttonPlayPause, buttonRewind, currentTime, editFilename, imageView,
          layoutCrop, layoutExtract, layoutMerge, layoutMix, layoutVolume, playerCard, shareButton,
          topBar, totalTime, viewButton);
    }
    // Converts the leftover numeric ID into its resource name, so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException with the resource name attached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
