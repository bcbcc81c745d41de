/*
 * Adds nothing to LinearLayoutManager; the one-argument super constructor gives a vertical,
 * top-to-bottom layout.
 */
package com.huawei.hms.audioeditor.ui.common.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager of the timeline lists.
 */
public class AudioLayoutManager extends LinearLayoutManager {
    public AudioLayoutManager(Context context) {
        super(context);
    }
}
