/*
 * Template base for fragments. onAttach caches the activity and context; onCreate builds the
 * activity-scoped PlaybackViewModel and RemixViewModel and subscribes observers that keep editor
 * and startTime current, then calls onViewModelsReady. onCreateView inflates getLayoutId() and
 * calls bindViews, initViews, setupListeners and initData in that order, and onViewCreated looks
 * up the navigation controller. playFromSelection plays from startTime to the end of the selected
 * asset, or to the end of the timeline when nothing matches.
 */
package com.huawei.hms.audioeditor.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.audioviewmodel.AudioMathUtils;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.RemixViewModel;
import com.huawei.hms.audioeditor.ui.editor.clip.PlaybackViewModel;

import unnamed.Navigation;

/**
 * Base of fragments
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Associated activity
     */
    protected FragmentActivity activity;
    /**
     * View context
     */
    protected Context context;

    /**
     * The viewModelFactory for all of the Fragment's viewmodels.
     */
    protected ViewModelProvider.AndroidViewModelFactory viewModelFactory;

    /**
     * 导航控制器
     */
    protected NavController navController;

    /**
     * Main view model
     */
    protected RemixViewModel mainViewModel;
    /**
     * Edit view model
     */
    protected PlaybackViewModel editViewModel;
    /**
     * Audio editor
     */
    protected HuaweiAudioEditor editor;
    /**
     * 播放开始时间
     */
    protected long startTime;

    /**
     * Setting this false before onViewCreated skips the navigation lookup, which leaves
     * navController unset for BackPressedCallback.
     */
    protected boolean navEnabled = true;

    /**
     * 根据选中的音频更新开始时间
     *
     * @param editorViewModel 编辑用到的ViewModel
     */
    private void updateStartTime(EditorViewModel editorViewModel) {
        // Resets startTime to the selected asset's start, or to 0 when nothing is selected or the
        // selected id is not found.
        if (AudioMathUtils.isEmpty(editorViewModel.getSelectedId().getValue())) {
            startTime = 0L;
        } else {
            if (editorViewModel.findAssetById(editorViewModel.getSelectedId().getValue()) != null) {
                startTime = editorViewModel.findAssetById(editorViewModel.getSelectedId().getValue()).getStartTime();
            } else {
                startTime = 0L;
            }
        }
    }

    /**
     * 播放音频片段
     *
     * @param editorViewModel 编辑用到的ViewModel
     */
    public void playFromSelection(EditorViewModel editorViewModel) {
        // Stays 0 when no asset matches the selected id, which makes playback run to the end of
        // the timeline.
        long endTime = 0;
        //选择开始和结束时间范围
        for (int i = 0; i < editorViewModel.getAssets().size(); i++) {
            if (editorViewModel.getAssets().get(i).getUuid().equals(editorViewModel.getSelectedId().getValue())) {
                endTime = editorViewModel.getAssets().get(i).getEndTime();
                // Clamps startTime into the matched asset. For an asset spanning 1000–5000, a
                // startTime of 500 becomes 1000, and 6000 also becomes 1000.
                if (startTime < editorViewModel.getAssets().get(i).getStartTime()) {
                    startTime = editorViewModel.getAssets().get(i).getStartTime();
                }
                if (startTime > endTime) {
                    startTime = editorViewModel.getAssets().get(i).getStartTime();
                }
                break;
            }
        }
        if (endTime == 0) {
            HAETimeLine haeTimeLine = editor.getTimeLine();
            // A remaining span under 120 restarts from the selection's start instead. For example,
            // with startTime 4950 and end 5000 the span is 50, so startTime becomes the asset
            // start or 0.
            if (haeTimeLine.getEndTime() - startTime < 120) {
                updateStartTime(editorViewModel);
            }
            // editor comes from EditorChangeObserver, so editor data must have been posted before
            // this call.
            editor.playTimeLine(startTime, haeTimeLine.getEndTime());
        } else {
            if (endTime - startTime < 120) {
                updateStartTime(editorViewModel);
            }
            editor.playTimeLine(startTime, endTime);
        }
        // The shared playback model is marked as playing, so other observers of it see the change.
        editViewModel.setPlaying(true);
    }

    /**
     * 注册返回键回调
     */
    public void registerBackHandler() {
        // Registered disabled, so the callback handles no back presses until it is enabled.
        requireActivity().getOnBackPressedDispatcher().addCallback(new BackPressedCallback(this, false));
    }

    /**
     * 在创建、关联的时间设置资源。
     *
     * @param context 上下文
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These cached references are cleared again in onDetach.
        activity = getActivity();
        this.context = getContext();
    }

    /**
     * 创建资源
     *
     * @param savedInstanceState 存储的信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on activity having been set in onAttach, which runs before onCreate.
        viewModelFactory = new ViewModelProvider.AndroidViewModelFactory(activity.getApplication());
        editViewModel = new ViewModelProvider(activity, viewModelFactory).get(PlaybackViewModel.class);
        mainViewModel = new ViewModelProvider(activity, viewModelFactory).get(RemixViewModel.class);
        // Both observers follow this fragment's lifecycle, so they stop when the fragment is
        // destroyed.
        editViewModel.getEditorData().observe(this, new EditorChangeObserver(this));
        editViewModel.getProgressData().observe(this, new StartTimeObserver(this));
        // The hook runs only once both models and both observers are in place.
        onViewModelsReady();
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
        // Inflates with the cached context; attachToRoot is false because the fragment manager
        // attaches the returned view.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        // Views are bound before initViews, listeners and data setup use them.
        bindViews(view);
        initViews();
        setupListeners();
        initData();
        return view;
    }

    /**
     * 脱离Activity时释放引用
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping these means the fragment keeps no activity reference after it detaches.
        activity = null;
        context = null;
    }

    /**
     * 获取关联的导航
     *
     * @param view               The Fragment's root {@link View}
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (navEnabled) {
            try {
                // A lookup failure is only logged, and navController keeps its previous value.
                navController = Navigation.findNavController(requireView());
            } catch (Exception ex) {
                SmartLog.e("BaseFragment", "onViewCreated error ");
            }
        }
    }

    /**
     * Getter for layout ID
     *
     * @return the layout ID
     */
    public abstract int getLayoutId();

    /**
     * Bind views
     *
     * @param view the fragment view
     */
    public abstract void bindViews(View view);

    /**
     * 初始化视图
     */
    public abstract void initViews();

    /**
     * 设置监听器
     */
    public abstract void setupListeners();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 视图模型创建完成后调用
     */
    public void onViewModelsReady() {
    }

}
