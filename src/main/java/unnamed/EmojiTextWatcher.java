/*
 * Runs EmojiCompat over text typed into an EditText. onTextChanged processes just the inserted
 * range once EmojiCompat is loaded. Before that, it registers one lazily made init callback, which
 * holds the view weakly and later reprocesses the whole text with the selection kept. setEnabled
 * toggles the watcher, unregistering that callback and reprocessing the text when turned on.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class EmojiTextWatcher implements TextWatcher {

    public final boolean strictMode;

    public final EditText editText;

    public boolean enabled;

    public int maxLength = Integer.MAX_VALUE;

    public int countLimit = 0;

    public EmojiCompat.InitCallback initCallback;


    /**
     * Does nothing unless the state is 1, as the init callback passes, and the view is attached;
     * the selection is saved first and restored after processing.
     */
    public static void processEditText(EditText editText, int initResult) {
        if (initResult != 1 || editText == null) {
            return;
        }
        if (editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            EmojiCompat emojiCompat = EmojiCompat.get();

            emojiCompat.process(editable);
            SelectionHelper.restoreSelection(editable, selectionStart, selectionEnd);
        }
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (this.initCallback != null) {
                // Drops the pending registration so it cannot fire after the toggle;
                // getInitCallback returns the existing instance here.
                EmojiCompat.get().unregisterInitCallback(getInitCallback());
            }
            this.enabled = enabled;
            if (enabled) {
                processEditText(editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    public EmojiTextWatcher(EditText editText, boolean strictMode) {
        this.editText = editText;
        this.strictMode = strictMode;
        enabled = true;
    }

    public final EmojiCompat.InitCallback getInitCallback() {
        if (initCallback == null) {
            this.initCallback = new EditTextInitCallback(editText);
        }
        return initCallback;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (!editText.isInEditMode() && !shouldSkip()) {
            // Deletions, where before exceeds count, and non-Spannable text are left alone.
            if (before > count || !(charSequence instanceof Spannable)) {
                return;
            }
            int loadState = EmojiCompat.get().getLoadState();
            // State 1 processes start to start+count within maxLength and countLimit; states 0 and
            // 3 fall through to register the callback; other states return.
            if (loadState != 0) {
                if (loadState == 1) {
                    EmojiCompat.get().process((Spannable) charSequence, start, start + count, maxLength, countLimit);
                    return;
                } else if (loadState != 3) {
                    return;
                }
            }
            // Not loaded yet: process the text once initialization completes
            EmojiCompat emojiCompat = EmojiCompat.get();

            emojiCompat.registerInitCallback(getInitCallback());

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * In strict mode only the enabled flag matters; otherwise the watcher also skips until
     * EmojiCompat is configured.
     */
    public final boolean shouldSkip() {
        return !enabled || !strictMode && !EmojiCompat.isConfigured();
    }

    public static class EditTextInitCallback extends EmojiCompat.InitCallback {

        /**
         * Weak, so a waiting callback does not keep the view alive; a cleared reference yields
         * null, which processEditText ignores.
         */
        public final Reference<EditText> editTextRef;

        @Override
        public void onInitialized() {
            super.onInitialized();
            EmojiTextWatcher.processEditText(this.editTextRef.get(), 1);
        }

        public EditTextInitCallback(EditText editText) {
            this.editTextRef = new WeakReference<>(editText);
        }

    }
}
