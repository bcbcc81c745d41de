/*
 * Wraps an already inflated adjuster row in typed view fields. bind checks the four children in
 * order and throws on the first one missing; otherwise it builds the binding around the root cast
 * to LinearLayout.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rr.audio.R;

/**
 * Holds the views of one included layout_time_adjuster row: a label, a value and the minus and
 * plus buttons beside it. AudioEditBinding wraps its fade and trim rows in this class.
 */
public final class SettingRowBinding {
  public final LinearLayout rootView;

  public final TextView labelText;

  public final TextView minusButton;

  public final TextView plusButton;

  public final TextView valueText;

  /**
   * Only stores references. Use bind, which checks that every view exists before calling this.
   */
  public SettingRowBinding(LinearLayout rootView, TextView labelText, TextView minusButton,
      TextView plusButton, TextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.valueText = valueText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an already inflated row, such as an include found in the parent layout.
   */
  public static SettingRowBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks to the throw below with id still set to the view it was seeking.
    // For example, a row lacking btn_plus reports that name, even if value is missing too.
    missingId: {
      id = R.id.label;
      // The search covers only the views below rootView, so a matching id on the root itself is
      // not found.
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.btn_minus;
      TextView minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.btn_plus;
      TextView plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.value;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // If the included layout's root is not a LinearLayout, this cast throws ClassCastException.
      return new SettingRowBinding((LinearLayout) rootView, labelText, minusButton, plusButton,
          valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
