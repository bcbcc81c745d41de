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
 * The sound field tab of the effects panel: its effects, the selected clip's one marked. The types
 * are what HAEAudioAsset.setSoundField takes ("声场" in the history); 0 is none.
 */
public class SoundFieldViewModel extends AndroidViewModel {
    /**
     * No sound field.
     */
    public static final int NONE = 0;

    /**
     * Wide: the stereo image widened.
     */
    public static final int SOUND_FIELD_WIDE = 1;

    /**
     * Mono: both channels carry the mix of the two.
     */
    public static final int SOUND_FIELD_MONO = 2;

    /**
     * Swap: the left and right channels exchanged.
     */
    public static final int SOUND_FIELD_SWAP = 3;

    private final MutableLiveData<List<EffectBean>> effects = new MutableLiveData<>();

    /**
     * The tab's effects as of the last loadEffects; a new list each time.
     */
    public final LiveData<List<EffectBean>> effectData = effects;

    private EditorViewModel editorViewModel;

    public SoundFieldViewModel(Application application) {
        super(application);
    }

    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }

    public void loadEffects() {
        HAEAsset asset = editorViewModel == null ? null : editorViewModel.getSelectedAsset();
        int current = asset instanceof HAEAudioAsset ? ((HAEAudioAsset) asset).getSoundField() : NONE;
        List<EffectBean> list = new ArrayList<>();
        list.add(bean(R.string.hae_f_effect_none, R.drawable.hae_f_ic_effect_none, NONE, current));
        list.add(bean(R.string.hae_f_sound_field_wide, R.drawable.hae_f_ic_sound_field_wide,
            SOUND_FIELD_WIDE, current));
        list.add(bean(R.string.hae_f_sound_field_mono, R.drawable.hae_f_ic_sound_field_mono,
            SOUND_FIELD_MONO, current));
        list.add(bean(R.string.hae_f_sound_field_swap, R.drawable.hae_f_ic_sound_field_swap,
            SOUND_FIELD_SWAP, current));
        effects.setValue(list);
    }

    private EffectBean bean(int nameId, int iconId, int type, int current) {
        return new EffectBean(getApplication().getString(nameId), iconId, type, type == current);
    }
}
