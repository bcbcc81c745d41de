/*
 * Holds typed references to the views of the activity_test layout so that callers need no repeated
 * id lookups. inflate builds the layout, adds it to a parent if asked, and passes the root to
 * bind. bind finds each required child by id and throws on the first one that is absent. The root
 * itself must be a LinearLayout, because bind casts it to that type. Every field is final and is
 * set once by the constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rr.audio.R;
import com.rr.audio.view.LockableHorizontalScrollView;
import com.rr.audio.view.SimpleWaveformView;

/**
 * The views come in three sets, suffixed One or nothing, Original, and Two, and each set has a
 * container, play/pause button, waveform scroll view, waveform view, name text and current and
 * total time texts.
 */
public final class AudioPlayerBinding {
  /**
   * This is the layout root that getRoot returns and that bind casts.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final ImageView buttonPlayPause;

  @NonNull
  public final ImageView buttonPlayPauseOriginal;

  @NonNull
  public final ImageView buttonPlayPauseTwo;

  @NonNull
  public final LinearLayout playerOneContainer;

  @NonNull
  public final LinearLayout playerOriginalContainer;

  @NonNull
  public final LinearLayout playerTwoContainer;

  @NonNull
  public final LockableHorizontalScrollView scrollViewWaveformOne;

  @NonNull
  public final LockableHorizontalScrollView scrollViewWaveformOriginal;

  @NonNull
  public final LockableHorizontalScrollView scrollViewWaveformTwo;

  /**
   * Only two seek bars exist, seekBar and seekBarTwo, and the Original set has none.
   */
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SeekBar seekBarTwo;

  @NonNull
  public final TextView textCurrentTime;

  @NonNull
  public final TextView textCurrentTimeOriginal;

  @NonNull
  public final TextView textCurrentTimeTwo;

  @NonNull
  public final TextView textTotalTime;

  @NonNull
  public final TextView textTotalTimeOriginal;

  @NonNull
  public final TextView textTotalTimeTwo;

  @NonNull
  public final RelativeLayout topNavigation;

  @NonNull
  public final TextView txMusicName;

  @NonNull
  public final TextView txMusicNameOriginal;

  @NonNull
  public final TextView txMusicNameTwo;

  @NonNull
  public final SimpleWaveformView waveformViewOne;

  @NonNull
  public final SimpleWaveformView waveformViewOriginal;

  @NonNull
  public final SimpleWaveformView waveformViewTwo;

  /**
   * The constructor only stores the references and checks nothing; the non-null guarantee comes
   * from bind, which builds an instance only after every lookup has succeeded.
   */
  public AudioPlayerBinding(@NonNull LinearLayout rootView, @NonNull ImageView buttonBack,
      @NonNull ImageView buttonPlayPause, @NonNull ImageView buttonPlayPauseOriginal,
      @NonNull ImageView buttonPlayPauseTwo, @NonNull LinearLayout playerOneContainer,
      @NonNull LinearLayout playerOriginalContainer, @NonNull LinearLayout playerTwoContainer,
      @NonNull LockableHorizontalScrollView scrollViewWaveformOne,
      @NonNull LockableHorizontalScrollView scrollViewWaveformOriginal,
      @NonNull LockableHorizontalScrollView scrollViewWaveformTwo, @NonNull SeekBar seekBar,
      @NonNull SeekBar seekBarTwo, @NonNull TextView textCurrentTime,
      @NonNull TextView textCurrentTimeOriginal, @NonNull TextView textCurrentTimeTwo,
      @NonNull TextView textTotalTime, @NonNull TextView textTotalTimeOriginal,
      @NonNull TextView textTotalTimeTwo, @NonNull RelativeLayout topNavigation,
      @NonNull TextView txMusicName, @NonNull TextView txMusicNameOriginal,
      @NonNull TextView txMusicNameTwo, @NonNull SimpleWaveformView waveformViewOne,
      @NonNull SimpleWaveformView waveformViewOriginal,
      @NonNull SimpleWaveformView waveformViewTwo) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonPlayPause = buttonPlayPause;
    this.buttonPlayPauseOriginal = buttonPlayPauseOriginal;
    this.buttonPlayPauseTwo = buttonPlayPauseTwo;
    this.playerOneContainer = playerOneContainer;
    this.playerOriginalContainer = playerOriginalContainer;
    this.playerTwoContainer = playerTwoContainer;
    this.scrollViewWaveformOne = scrollViewWaveformOne;
    this.scrollViewWaveformOriginal = scrollViewWaveformOriginal;
    this.scrollViewWaveformTwo = scrollViewWaveformTwo;
    this.seekBar = seekBar;
    this.seekBarTwo = seekBarTwo;
    this.textCurrentTime = textCurrentTime;
    this.textCurrentTimeOriginal = textCurrentTimeOriginal;
    this.textCurrentTimeTwo = textCurrentTimeTwo;
    this.textTotalTime = textTotalTime;
    this.textTotalTimeOriginal = textTotalTimeOriginal;
    this.textTotalTimeTwo = textTotalTimeTwo;
    this.topNavigation = topNavigation;
    this.txMusicName = txMusicName;
    this.txMusicNameOriginal = txMusicNameOriginal;
    this.txMusicNameTwo = txMusicNameTwo;
    this.waveformViewOne = waveformViewOne;
    this.waveformViewOriginal = waveformViewOriginal;
    this.waveformViewTwo = waveformViewTwo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand when asked, so the returned
    // root is the layout's own view rather than the parent. parent must be non-null whenever
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view tree that is already inflated and searches for each id beneath rootView.
   */
  @NonNull
  public static AudioPlayerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id so that the error can name it.
    int id;
    // A break jumps past the return to the error lines below, and id still holds the id that
    // failed. The lookup order is fixed, so if both seekBar and tx_music_name are absent, the
    // error names seekBar because it is looked up first.
    missingId: {
      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_play_pause;
      ImageView buttonPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPause == null) {
        break missingId;
      }

      id = R.id.button_play_pause_original;
      ImageView buttonPlayPauseOriginal = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPauseOriginal == null) {
        break missingId;
      }

      id = R.id.button_play_pause_two;
      ImageView buttonPlayPauseTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPauseTwo == null) {
        break missingId;
      }

      // The three containers are required like every other view, so a layout variant that lacks
      // any one of the player sets cannot be bound.
      id = R.id.player_one_container;
      LinearLayout playerOneContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerOneContainer == null) {
        break missingId;
      }

      id = R.id.player_original_container;
      LinearLayout playerOriginalContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerOriginalContainer == null) {
        break missingId;
      }

      id = R.id.player_two_container;
      LinearLayout playerTwoContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerTwoContainer == null) {
        break missingId;
      }

      // The scroll views are bound as LockableHorizontalScrollView, so a plain
      // HorizontalScrollView with the same id would not satisfy the declared type.
      id = R.id.scroll_view_waveform_one;
      LockableHorizontalScrollView scrollViewWaveformOne = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewWaveformOne == null) {
        break missingId;
      }

      id = R.id.scroll_view_waveform_original;
      LockableHorizontalScrollView scrollViewWaveformOriginal = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewWaveformOriginal == null) {
        break missingId;
      }

      id = R.id.scroll_view_waveform_two;
      LockableHorizontalScrollView scrollViewWaveformTwo = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewWaveformTwo == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekBar_two;
      SeekBar seekBarTwo = ViewBindings.findChildViewById(rootView, id);
      if (seekBarTwo == null) {
        break missingId;
      }

      id = R.id.text_current_time;
      TextView textCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentTime == null) {
        break missingId;
      }

      id = R.id.text_current_time_original;
      TextView textCurrentTimeOriginal = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentTimeOriginal == null) {
        break missingId;
      }

      id = R.id.text_current_time_two;
      TextView textCurrentTimeTwo = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentTimeTwo == null) {
        break missingId;
      }

      id = R.id.text_total_time;
      TextView textTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (textTotalTime == null) {
        break missingId;
      }

      id = R.id.text_total_time_original;
      TextView textTotalTimeOriginal = ViewBindings.findChildViewById(rootView, id);
      if (textTotalTimeOriginal == null) {
        break missingId;
      }

      id = R.id.text_total_time_two;
      TextView textTotalTimeTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTotalTimeTwo == null) {
        break missingId;
      }

      // The navigation bar is required even though it is the only RelativeLayout in the binding.
      id = R.id.top_navigation;
      RelativeLayout topNavigation = ViewBindings.findChildViewById(rootView, id);
      if (topNavigation == null) {
        break missingId;
      }

      id = R.id.tx_music_name;
      TextView txMusicName = ViewBindings.findChildViewById(rootView, id);
      if (txMusicName == null) {
        break missingId;
      }

      id = R.id.tx_music_name_original;
      TextView txMusicNameOriginal = ViewBindings.findChildViewById(rootView, id);
      if (txMusicNameOriginal == null) {
        break missingId;
      }

      id = R.id.tx_music_name_two;
      TextView txMusicNameTwo = ViewBindings.findChildViewById(rootView, id);
      if (txMusicNameTwo == null) {
        break missingId;
      }

      // The waveform views come last, so a missing waveform is reported only after every earlier
      // view has been found.
      id = R.id.waveform_view_one;
      SimpleWaveformView waveformViewOne = ViewBindings.findChildViewById(rootView, id);
      if (waveformViewOne == null) {
        break missingId;
      }

      id = R.id.waveform_view_original;
      SimpleWaveformView waveformViewOriginal = ViewBindings.findChildViewById(rootView, id);
      if (waveformViewOriginal == null) {
        break missingId;
      }

      id = R.id.waveform_view_two;
      SimpleWaveformView waveformViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (waveformViewTwo == null) {
        break missingId;
      }

      // The cast runs only after all children have been found, so a root of another type fails
      // here with a ClassCastException and not with the missing-view error.
      return new AudioPlayerBinding((LinearLayout) rootView, buttonBack, buttonPlayPause,
          buttonPlayPauseOriginal, buttonPlayPauseTwo, playerOneContainer, playerOriginalContainer,
          playerTwoContainer, scrollViewWaveformOne, scrollViewWaveformOriginal,
          scrollViewWaveformTwo, seekBar, seekBarTwo, textCurrentTime, textCurrentTimeOriginal,
          textCurrentTimeTwo, textTotalTime, textTotalTimeOriginal, textTotalTimeTwo, topNavigation,
          txMusicName, txMusicNameOriginal, txMusicNameTwo, waveformViewOne, waveformViewOriginal,
          waveformViewTwo);
    }
    // getResourceName turns the numeric id into its "package:id/name" form, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout mismatch is reported as a NullPointerException whose message carries the resolved
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
