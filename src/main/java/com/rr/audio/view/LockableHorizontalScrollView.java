/*
 * Adds no behaviour of its own: all three constructors pass straight through to
 * HorizontalScrollView, so the class only gives the waveform scroller its own type for layouts and
 * bindings.
 */
package com.rr.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that holds the wide waveform images; the screens scroll it from code to
 * follow the playhead.
 */
public class LockableHorizontalScrollView extends HorizontalScrollView {

    public LockableHorizontalScrollView(Context context) {
        super(context);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
