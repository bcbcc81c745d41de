/*
 * Editor action listener for the search box. It accepts the IME search action or a hardware enter
 * press, hides the soft keyboard, and passes the box's text to the fragment's search.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The keyboard's search (or enter) key in the search box runs the search and hides the keyboard.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final AudioMaterialSearchPanelFragment fragment;

    public SearchEditorActionListener(AudioMaterialSearchPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // event is null for plain IME actions, so it is checked first. Only ACTION_DOWN counts, so
        // one enter press, which also sends ACTION_UP, searches once.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
            // Returning false leaves every other action to the default handling.
            return false;
        }
        InputMethodManager input = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        fragment.search(view.getText().toString());
        // true marks the action as consumed.
        return true;
    }
}
