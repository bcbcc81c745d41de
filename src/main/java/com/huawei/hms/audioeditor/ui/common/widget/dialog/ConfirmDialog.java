/*
 * Shows the message from its arguments in an AlertDialog with yes and no buttons, each passing its
 * answer to the listener kept in a field. The message lives in the arguments bundle, so the
 * fragment manager's re-created dialog still shows it.
 */
package com.huawei.hms.audioeditor.ui.common.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.huawei.hms.audioeditor.ui.R;

/**
 * Yes/no question; the answer goes to the listener (true for the positive button).
 */
public class ConfirmDialog extends DialogFragment {
    private static final String KEY_MESSAGE = "message";

    /**
     * Receives the answer.
     */
    public interface OnConfirmListener {
        void onConfirm(boolean confirmed);
    }

    private OnConfirmListener listener;

    /**
     * For the fragment manager's re-creation only; a re-created dialog reports to no listener.
     */
    public ConfirmDialog() {
    }

    public ConfirmDialog(String message, OnConfirmListener listener) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        setArguments(args);
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to an empty message when there are no arguments, as with the no-argument
        // constructor.
        String message = getArguments() == null ? "" : getArguments().getString(KEY_MESSAGE, "");
        return new AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.hae_confirm_yes, (dialog, which) -> answer(true))
            .setNegativeButton(R.string.hae_confirm_no, (dialog, which) -> answer(false))
            .create();
    }

    private void answer(boolean confirmed) {
        // The null check covers a dialog that has no listener.
        if (listener != null) {
            listener.onConfirm(confirmed);
        }
    }
}
