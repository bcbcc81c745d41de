package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.bean.EffectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The environment tab of the effects panel: its effects, the selected clip's one marked. The types
 * are what HAEAudioAsset.setEnvironment takes ("环境" in the history); 0 is none.
 */
public class EnvironmentViewModel extends AndroidViewModel {
    /**
     * No environment.
     */
    public static final int NONE = 0;

    /**
     * Room: short, soft reflections.
     */
    public static final int ENVIRONMENT_ROOM = 1;

    /**
     * Hall: longer reflections, a reverberant tail.
     */
    public static final int ENVIRONMENT_HALL = 2;

    /**
     * Valley: a distinct late echo.
     */
    public static final int ENVIRONMENT_VALLEY = 3;

    private final MutableLiveData<List<EffectBean>> effects = new MutableLiveData<>();

    /**
     * The tab's effects as of the last loadEffects; a new list each time.
     */
    public final LiveData<List<EffectBean>> effectData = effects;

    private EditorViewModel editorViewModel;

    public EnvironmentViewModel(Application application) {
        super(application);
    }

    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }

    public void loadEffects() {
        HAEAsset asset = editorViewModel == null ? null : editorViewModel.getSelectedAsset();
        int current = asset instanceof HAEAudioAsset ? ((HAEAudioAsset) asset).getEnvironment() : NONE;
        List<EffectBean> list = new ArrayList<>();
        list.add(bean(R.string.hae_f_effect_none, R.drawable.hae_f_ic_effect_none, NONE, current));
        list.add(bean(R.string.hae_f_environment_room, R.drawable.hae_f_ic_environment_room,
            ENVIRONMENT_ROOM, current));
        list.add(bean(R.string.hae_f_environment_hall, R.drawable.hae_f_ic_environment_hall,
            ENVIRONMENT_HALL, current));
        list.add(bean(R.string.hae_f_environment_valley, R.drawable.hae_f_ic_environment_valley,
            ENVIRONMENT_VALLEY, current));
        effects.setValue(list);
    }

    private EffectBean bean(int nameId, int iconId, int type, int current) {
        return new EffectBean(getApplication().getString(nameId), iconId, type, type == current);
    }
}
