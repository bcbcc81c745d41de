/*
 * Holds a space-render model manager and three observable states that report the lifecycle of a
 * model download. initEngine hands the manager a callback bound to this view model. That callback
 * writes into the states through the static accessors, while UI code reads the same state objects
 * through the instance getters.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.SpaceRenderModel;

import unnamed.AppViewModel;
import unnamed.MutableState;

public class ModelDownloadViewModel extends AppViewModel {

    private static final String TAG = "B";
    private SpaceRenderModel spaceRenderModel = new SpaceRenderModel();
    /**
     * Java runs field initialisers in textual order, so spaceRenderModel must stay above this
     * line; otherwise the manager would receive null.
     */
    private LocalModelManager localModelManager = new LocalModelManager(spaceRenderModel);

    /**
     * 下载开始时的监听器
     */
    private final MutableState startState = new MutableState();

    /**
     * 下载完后的监听器
     */
    private final MutableState successState = new MutableState();

    /**
     * 下载失败
     */
    private final MutableState errorState = new MutableState();

    public ModelDownloadViewModel(Application application) {
        super(application);
    }

    /**
     * These static accessors let ModelDownloadCallback, in the same package, reach the private
     * state fields.
     */
    public static MutableState startStateOf(ModelDownloadViewModel viewModel) {
        return viewModel.startState;
    }

    public static MutableState successStateOf(ModelDownloadViewModel viewModel) {
        return viewModel.successState;
    }

    public static MutableState errorStateOf(ModelDownloadViewModel viewModel) {
        return viewModel.errorState;
    }

    public MutableState getSuccessState() {
        return this.successState;
    }

    /**
     * 开始下载操作时监听的数据
     */
    public MutableState getStartState() {
        return this.startState;
    }

    public static String getTag() {
        return TAG;
    }

    public void initEngine() {
        localModelManager.initEngine(new ModelDownloadCallback(this));
    }

    /**
     * 下载异常操作时释放控件的可点击状态的数据
     */
    public MutableState getErrorState() {
        return this.errorState;
    }
}
