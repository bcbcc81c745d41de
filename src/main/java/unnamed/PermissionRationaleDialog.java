/*
 * Static-only helper; the context must be one that can show a dialog, such as an Activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Explains why a permission is needed before the system request. The positive button runs
 * onAgree (which launches the request); the negative one only closes the dialog.
 */
public final class PermissionRationaleDialog {

    private PermissionRationaleDialog() {
    }

    public static void show(Context context, String title, String message, Runnable onAgree) {
        // Back or a tap outside also closes the dialog without running onAgree.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("同意", (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog is already dismissed when onAgree runs. A null onAgree makes
                    // agreeing act like cancelling.
                    if (onAgree != null) onAgree.run();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
