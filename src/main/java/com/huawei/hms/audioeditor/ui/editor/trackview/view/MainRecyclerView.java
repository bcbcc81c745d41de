package com.huawei.hms.audioeditor.ui.editor.trackview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;

/**
 * The vertical list of lanes; it holds the view model the preview fragment gives it.
 */
public class MainRecyclerView extends RecyclerView {
    private EditorViewModel viewModel;

    public MainRecyclerView(Context context) {
        super(context);
    }

    public MainRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewModel(EditorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public EditorViewModel getViewModel() {
        return viewModel;
    }
}
