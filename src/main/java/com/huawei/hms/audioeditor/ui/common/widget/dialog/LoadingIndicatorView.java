/*
 * An indeterminate ProgressBar in the platform's default progress bar style. show and hide only
 * switch its visibility, and hide uses GONE, so the spinner gives up its layout space.
 */
package com.huawei.hms.audioeditor.ui.common.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Indeterminate spinner shown while the editor is busy.
 */
public class LoadingIndicatorView extends ProgressBar {
    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        // The two shorter constructors pass down to this default style, so inflated and coded
        // instances both get the standard spinner.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
