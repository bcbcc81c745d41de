/*
 * Hosts the lanes as a plain RecyclerView; both constructors only delegate and setViewModel does
 * nothing, so layout manager and adapters are set by whoever creates it.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;

/**
 * The vertical list of lanes.
 */
public class MainRecyclerView extends RecyclerView {
    public MainRecyclerView(Context context) {
        super(context);
    }

    public MainRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The preview fragment hands over its view model; the adapters read it, the list does not.
     */
    public void setViewModel(EditorViewModel viewModel) {
    }
}
