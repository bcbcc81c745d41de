/*
 * Holds typed references to the views of the activity_editor layout, so callers read them as
 * fields instead of looking each one up. A caller can inflate the layout through either inflate
 * overload, which passes the new root on to bind. A caller can also hand a root it inflated itself
 * straight to bind. bind looks up the thirty-one required children in a fixed order, stops at the
 * first one that is absent and throws with its resource name, and builds the binding only when
 * every child is found. After a successful bind no field is null, and getRoot returns the root
 * view that was bound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rr.audio.R;
import com.rr.audio.view.TimeRulerView;

/**
 * Immutable holder with no logic beyond storing the views. Instances are meant to come from bind,
 * which checks every child before calling the constructor.
 */
public final class ActivityEditorBinding {
  /**
   * The root of the bound hierarchy. bind casts the root it receives to ConstraintLayout, so a
   * root of any other class fails there with a ClassCastException.
   */
  public final ConstraintLayout rootView;

  public final RelativeLayout addButtonsContainer;

  public final LinearLayout btnAddMix;

  public final LinearLayout btnCopy;

  public final ImageView btnDelete;

  public final LinearLayout btnEdit;

  public final Button btnExport;

  public final LinearLayout btnFade;

  public final LinearLayout btnPitch;

  public final ImageButton btnRedo;

  public final LinearLayout btnReplace;

  public final LinearLayout btnSplit;

  public final ImageButton btnUndo;

  public final ImageView buttonBack;

  public final ImageView buttonReplace;

  public final View centerFixedLine;

  public final ImageView centerLineTriangle;

  public final LinearLayout editorActionsPanel;

  public final ImageView fabPlayPause;

  public final LinearLayout lyPlayContainer;

  public final LinearLayout masterScrollContent;

  public final LinearLayout mixScrollableContentLayout;

  public final LinearLayout playbackControlsPanel;

  public final LinearLayout scrollableContentLayout;

  public final SeekBar seekBar;

  public final TimeRulerView timeRulerView;

  public final TextView titleText;

  public final RelativeLayout topNavigation;

  public final TextView tvCurrentTime;

  public final TextView tvFormatSelector;

  public final TextView tvTotalTime;

  public final HorizontalScrollView waveformScrollView;

  /**
   * Stores each argument unchanged and checks none of them. Calling it directly skips the presence
   * checks in bind, so nothing stops a null field. The parameter order must match the argument
   * list at the end of bind exactly. Views of the same class could be swapped without any compiler
   * error.
   */
  public ActivityEditorBinding(ConstraintLayout rootView,
      RelativeLayout addButtonsContainer, LinearLayout btnAddMix,
      LinearLayout btnCopy, ImageView btnDelete, LinearLayout btnEdit,
      Button btnExport, LinearLayout btnFade, LinearLayout btnPitch,
      ImageButton btnRedo, LinearLayout btnReplace,
      LinearLayout btnSplit, ImageButton btnUndo, ImageView buttonBack,
      ImageView buttonReplace, View centerFixedLine,
      ImageView centerLineTriangle, LinearLayout editorActionsPanel,
      ImageView fabPlayPause, LinearLayout lyPlayContainer,
      LinearLayout masterScrollContent, LinearLayout mixScrollableContentLayout,
      LinearLayout playbackControlsPanel,
      LinearLayout scrollableContentLayout, SeekBar seekBar,
      TimeRulerView timeRulerView, TextView titleText,
      RelativeLayout topNavigation, TextView tvCurrentTime,
      TextView tvFormatSelector, TextView tvTotalTime,
      HorizontalScrollView waveformScrollView) {
    this.rootView = rootView;
    this.addButtonsContainer = addButtonsContainer;
    this.btnAddMix = btnAddMix;
    this.btnCopy = btnCopy;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnExport = btnExport;
    this.btnFade = btnFade;
    this.btnPitch = btnPitch;
    this.btnRedo = btnRedo;
    this.btnReplace = btnReplace;
    this.btnSplit = btnSplit;
    this.btnUndo = btnUndo;
    this.buttonBack = buttonBack;
    this.buttonReplace = buttonReplace;
    this.centerFixedLine = centerFixedLine;
    this.centerLineTriangle = centerLineTriangle;
    this.editorActionsPanel = editorActionsPanel;
    this.fabPlayPause = fabPlayPause;
    this.lyPlayContainer = lyPlayContainer;
    this.masterScrollContent = masterScrollContent;
    this.mixScrollableContentLayout = mixScrollableContentLayout;
    this.playbackControlsPanel = playbackControlsPanel;
    this.scrollableContentLayout = scrollableContentLayout;
    this.seekBar = seekBar;
    this.timeRulerView = timeRulerView;
    this.titleText = titleText;
    this.topNavigation = topNavigation;
    this.tvCurrentTime = tvCurrentTime;
    this.tvFormatSelector = tvFormatSelector;
    this.tvTotalTime = tvTotalTime;
    this.waveformScrollView = waveformScrollView;
  }

  /**
   * Returns the root stored at construction, the view a caller passes to setContentView or adds to
   * a container.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a root that has no parent.
   */
  public static ActivityEditorBinding inflate(LayoutInflater inflater) {
    // A null parent means the inflater has no container whose layout params it could apply to the
    // root's own attributes.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException. With attachToParent false, parent is only used to resolve layout params.
   */
  public static ActivityEditorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off, so inflate returns the layout root itself rather than
    // the parent. bind needs that root.
    View root = inflater.inflate(R.layout.activity_editor, parent, false);
    // Attaches by hand after inflation, which has the same end result as letting the inflater
    // attach while still keeping a reference to the root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes this call throw, and by then the root may already have been added to
    // the parent.
    return bind(root);
  }

  /**
   * Checks each required child in turn and builds the binding only if all are present. Example: if
   * btn_copy is absent, the lookups for add_buttons_container and btn_add_mix succeed, the
   * btn_copy lookup returns null, and the method throws naming btn_copy without checking the
   * remaining twenty-eight IDs.
   */
  public static ActivityEditorBinding bind(View rootView) {
    // Holds the ID being checked. Each lookup assigns it before searching, so after a break it
    // still holds the ID that was not found.
    int id;
    // Every failed lookup leaves this labeled block with a break, which skips the constructor call
    // and lands on the error path below. That gives a single exit point for all thirty-one checks.
    missingId: {
      // The order of these checks decides which ID is reported when several are missing. Only the
      // first one reached is ever named.
      id = R.id.add_buttons_container;
      // Each cast assumes the view with this ID has the declared class. A view of another class
      // with the same ID makes the cast throw a ClassCastException instead of the missing-view
      // error.
      RelativeLayout addButtonsContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (addButtonsContainer == null) {
        break missingId;
      }

      id = R.id.btn_add_mix;
      LinearLayout btnAddMix = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnAddMix == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      LinearLayout btnCopy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageView btnDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      LinearLayout btnEdit = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_export;
      // This is the only child cast to Button, so the layout must declare btn_export as a Button
      // or a subclass of it.
      Button btnExport = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btn_fade;
      LinearLayout btnFade = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnFade == null) {
        break missingId;
      }

      id = R.id.btn_pitch;
      LinearLayout btnPitch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnPitch == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      ImageButton btnRedo = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btn_replace;
      LinearLayout btnReplace = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.btn_split;
      LinearLayout btnSplit = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnSplit == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageButton btnUndo = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.button_back;
      ImageView buttonBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_replace;
      ImageView buttonReplace = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (buttonReplace == null) {
        break missingId;
      }

      id = R.id.center_fixed_line;
      // No cast here, because the field is typed as plain View and accepts a view of any class.
      View centerFixedLine = ViewBindings.findChildViewById(rootView, id);
      if (centerFixedLine == null) {
        break missingId;
      }

      id = R.id.center_line_triangle;
      ImageView centerLineTriangle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (centerLineTriangle == null) {
        break missingId;
      }

      id = R.id.editor_actions_panel;
      LinearLayout editorActionsPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (editorActionsPanel == null) {
        break missingId;
      }

      id = R.id.fab_play_pause;
      ImageView fabPlayPause = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fabPlayPause == null) {
        break missingId;
      }

      id = R.id.ly_play_container;
      LinearLayout lyPlayContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lyPlayContainer == null) {
        break missingId;
      }

      id = R.id.master_scroll_content;
      LinearLayout masterScrollContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (masterScrollContent == null) {
        break missingId;
      }

      id = R.id.mix_scrollable_content_layout;
      LinearLayout mixScrollableContentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mixScrollableContentLayout == null) {
        break missingId;
      }

      id = R.id.playback_controls_panel;
      LinearLayout playbackControlsPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playbackControlsPanel == null) {
        break missingId;
      }

      id = R.id.scrollable_content_layout;
      LinearLayout scrollableContentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (scrollableContentLayout == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.time_ruler_view;
      // Casts to the app's own TimeRulerView, so the layout must contain that custom view class
      // under this ID.
      TimeRulerView timeRulerView = (TimeRulerView) ViewBindings.findChildViewById(rootView, id);
      if (timeRulerView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_navigation;
      RelativeLayout topNavigation = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topNavigation == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_format_selector;
      TextView tvFormatSelector = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFormatSelector == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.waveform_scroll_view;
      HorizontalScrollView waveformScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (waveformScrollView == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups return non-null. The root cast happens last,
      // after every child check.
      return new ActivityEditorBinding((ConstraintLayout) rootView, addButtonsContainer,
          btnAddMix, btnCopy, btnDelete, btnEdit, btnExport, btnFade, btnPitch, btnRedo,
          btnReplace, btnSplit, btnUndo, buttonBack, buttonReplace, centerFixedLine,
          centerLineTriangle, editorActionsPanel, fabPlayPause, lyPlayContainer,
          masterScrollContent, mixScrollableContentLayout, playbackControlsPanel,
          scrollableContentLayout, seekBar, timeRulerView, titleText, topNavigation,
          tvCurrentTime, tvFormatSelector, tvTotalTime, waveformScrollView);
    }
    // Turns the numeric ID left by the failed check into its full resource name, so the message
    // identifies the view by name and not by a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the absence as a NullPointerException whose message carries the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
