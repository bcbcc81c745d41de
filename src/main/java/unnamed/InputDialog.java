/*
 * The Builder collects the fields, and setConfirm or setInput picks the mode through the input
 * flag; whichever is called last wins. show builds a platform AlertDialog. Input mode puts a
 * single-line EditText inside a padded FrameLayout, while confirm mode shows the message. Both
 * modes get a negative button that only dismisses.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The app's confirm / text-input dialog. setConfirm gives a message with OK and Cancel;
 * setInput gives an EditText pre-filled with text. The callbacks run on the OK button only.
 */
public final class InputDialog {

    private InputDialog() {
    }

    /**
     * Receives the EditText's text as typed (callers trim and check it).
     */
    public interface InputCallback {
        void onInput(String text);
    }

    public static final class Builder {

        public final Context context;
        public String title;
        public String message;
        public ConfirmCallback confirmCallback;
        /**
         * Decides which group of fields show() reads; the other mode's fields are kept but
         * ignored.
         */
        public boolean input = false;
        public String hint;
        public String text;
        public InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setConfirm(String title, String message, ConfirmCallback cb) {
            this.input = false;
            this.title = title;
            this.message = message;
            this.confirmCallback = cb;
            return this;
        }

        public final Builder setInput(String title, String hint, String text, InputCallback cb) {
            this.input = true;
            this.title = title;
            this.hint = hint;
            this.text = text;
            this.inputCallback = cb;
            return this;
        }

        public final AlertDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            if (input) {
                // Final so the button lambda can read the field; the text is taken when the button
                // is clicked, not when show runs.
                final EditText editText = new EditText(context);
                editText.setSingleLine(true);
                editText.setHint(hint);
                if (text != null) {
                    editText.setText(text);
                    // The cursor goes to the end of the pre-filled text, so typing appends to it.
                    editText.setSelection(text.length());
                }
                // The frame's padding keeps the field off the dialog edges.
                FrameLayout frame = new FrameLayout(context);
                // 20 dp converted to pixels, e.g. density 2.0 gives 40 px on each side.
                int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
                frame.setPadding(padding, 0, padding, 0);
                frame.addView(editText);
                builder.setView(frame);
                builder.setPositiveButton("确定", (dialog, which) -> {
                    // A null callback is allowed; the button still closes the dialog as
                    // AlertDialog buttons do by default.
                    if (inputCallback != null) inputCallback.onInput(editText.getText().toString());
                });
            } else {
                builder.setMessage(message);
                builder.setPositiveButton("确定", (dialog, which) -> {
                    if (confirmCallback != null) confirmCallback.onConfirm();
                });
            }
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            // The shown dialog is returned so callers can dismiss it themselves.
            return builder.show();
        }
    }
}
