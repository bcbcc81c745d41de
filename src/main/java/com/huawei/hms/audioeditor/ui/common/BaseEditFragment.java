/*
 * Base for fragments hosted by AudioClipsActivity, all of which share one EditorViewModel scoped
 * to that activity. onAttach stores the host and builds the factory; onCreate then uses both to
 * get the model, runs the subclass's setupData and mirrors the model's current time into
 * currentTime. onCreate depends on onAttach having run first.
 */
package com.huawei.hms.audioeditor.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsActivity;

/**
 * 编辑页面的碎片基类
 */
public abstract class BaseEditFragment extends Fragment {
    /**
     * View的ViewModel
     */
    protected EditorViewModel viewModel;
    /**
     * View的活动对象
     */
    protected AudioClipsActivity activity;
    /**
     * View的ViewModel的工厂
     */
    protected ViewModelProvider.AndroidViewModelFactory viewModelFactory;
    /**
     * 当前时间
     */
    protected long currentTime;

    /**
     * 设置ViewModel的数据
     */
    public abstract void setupData();

    /**
     * Target of the current-time observer registered in onCreate.
     */
    private void setCurrentTime(Long time) {
        currentTime = time;
    }

    /**
     * 关联到Activity时，设置新的ViewModel工厂
     *
     * @param context 上下文参数
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the fragment is hosted by any other activity.
        activity = (AudioClipsActivity) getActivity();
        viewModelFactory = new ViewModelProvider.AndroidViewModelFactory(activity.getApplication());
    }

    /**
     * 创建时，设置ViewModel并观察当前时间
     *
     * @param savedInstanceState 存储的信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope gives every fragment of this activity the same model instance.
        viewModel = new ViewModelProvider(activity, viewModelFactory).get(EditorViewModel.class);
        // setupData runs once viewModel is assigned but before the time observer is registered.
        setupData();
        // The observer is bound to the activity's lifecycle, not the fragment's.
        viewModel.getCurrentTimeData().observe(activity, o -> setCurrentTime(o));
    }

    /**
     * Initialise UI and views
     *
     * @param inflater           the fragment inflater
     * @param container          the parent container
     * @param savedInstanceState the saved instance state
     * @return the fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
