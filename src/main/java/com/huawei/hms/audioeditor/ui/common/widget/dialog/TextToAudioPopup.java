/*
 * Inflates the layout with no parent and makes it a full-width, content-high popup with a
 * transparent background. It hands the content view to the listener before the constructor
 * returns.
 */
package com.huawei.hms.audioeditor.ui.common.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Progress popup shown while text is turned into audio. The layout is inflated at construction
 * and handed to the listener, which binds its views (e.g. starts the indicator). Touching outside
 * dismisses it unless the owner installs a touch interceptor that consumes touches.
 */
public class TextToAudioPopup extends PopupWindow {
    /**
     * Gets the inflated content view once, at construction.
     */
    public interface OnViewCreatedListener {
        void onViewCreated(View contentView);
    }

    public TextToAudioPopup(Activity activity, int layoutId, OnViewCreatedListener listener) {
        // Inflating with a null root drops the layout root's layout params; the popup's
        // MATCH_PARENT by WRAP_CONTENT size applies instead.
        super(LayoutInflater.from(activity).inflate(layoutId, null),
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (listener != null) {
            listener.onViewCreated(getContentView());
        }
    }
}
