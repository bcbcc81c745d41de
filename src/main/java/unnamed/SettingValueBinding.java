/*
 * Gives typed access to a slider row's label, seek bar and value text, all found below the row's
 * root by bind.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rr.audio.R;

/**
 * Holds the views of one included layout_slider_setting row: a label, a seek bar and the value
 * shown beside it. AudioEditBinding wraps its volume and speed rows in this class.
 */
public final class SettingValueBinding {
  public final LinearLayout rootView;

  public final TextView label;

  public final SeekBar seekBar;

  public final TextView valueText;

  /**
   * Only stores references. Use bind, which checks that every view exists before calling this.
   */
  public SettingValueBinding(LinearLayout rootView, TextView label, SeekBar seekBar,
      TextView valueText) {
    this.rootView = rootView;
    this.label = label;
    this.seekBar = seekBar;
    this.valueText = valueText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an already inflated row, such as an include found in the parent layout.
   */
  public static SettingValueBinding bind(View rootView) {
    int id;
    // Lookups run in the order label, seek_bar, value_text. The first null breaks out with id
    // naming that view, and the throw below reports its resource name as a NullPointerException.
    missingId: {
      id = R.id.label;
      // R.id.label is also used by SettingRowBinding. Each search is limited to its own row root,
      // so several included rows on one screen do not collide.
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The row's root must be a LinearLayout for this cast.
      return new SettingValueBinding((LinearLayout) rootView, label, seekBar, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
