/*
 * Builds the effect list for one tab of the effects panel and publishes it through LiveData. A
 * subclass supplies the tab's rows and reads the clip's current type. loadEffects puts a none
 * entry first, appends the rows in order, and marks every entry whose type equals the selected
 * clip's type. Call setEditorViewModel before loadEffects, or no clip is found and only none is
 * marked.
 */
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
 * What the tabs of the effects panel share (StyleViewModel, EnvironmentViewModel,
 * SoundFieldViewModel): the tab's effects, none (type 0) first, the selected clip's one marked.
 */
public abstract class EffectListViewModel extends AndroidViewModel {
    /**
     * No effect of the tab.
     */
    public static final int NONE = 0;

    /**
     * Only loadEffects writes this; other code sees it read-only through effectData.
     */
    private final MutableLiveData<List<EffectBean>> effects = new MutableLiveData<>();

    /**
     * The tab's effects as of the last loadEffects; a new list each time.
     */
    public final LiveData<List<EffectBean>> effectData = effects;

    private EditorViewModel editorViewModel;

    EffectListViewModel(Application application) {
        super(application);
    }

    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }

    /**
     * The clip's type of this tab (NONE when it has none).
     */
    abstract int currentType(HAEAudioAsset asset);

    /**
     * The tab's effects after none, each {name string id, icon drawable id, type}.
     */
    abstract int[][] effectRows();

    public void loadEffects() {
        // If there is no editor view model, or the selection is not an audio clip, current is
        // NONE, so the none entry is the one marked.
        HAEAsset asset = editorViewModel == null ? null : editorViewModel.getSelectedAsset();
        int current = asset instanceof HAEAudioAsset ? currentType((HAEAudioAsset) asset) : NONE;
        List<EffectBean> list = new ArrayList<>();
        list.add(bean(R.string.hae_effect_none, R.drawable.hae_ic_effect_none, NONE, current));
        for (int[] row : effectRows()) {
            // row[0] is the name, row[1] the icon and row[2] the type. For example, a clip of type
            // 2 marks the row whose third value is 2, and rows sharing a type would all be marked.
            list.add(bean(row[0], row[1], row[2], current));
        }
        effects.setValue(list);
    }

    private EffectBean bean(int nameId, int iconId, int type, int current) {
        // The name is resolved when the list is built, so the list keeps the strings of the
        // language in use at that moment.
        return new EffectBean(getApplication().getString(nameId), iconId, type, type == current);
    }
}
