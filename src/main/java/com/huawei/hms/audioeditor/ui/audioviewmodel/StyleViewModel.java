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
 * The style tab of the effects panel: its effects, the selected clip's one marked. The types
 * are what HAEAudioAsset.setStyle takes ("风格" in the history); 0 is none.
 */
public class StyleViewModel extends AndroidViewModel {
    /**
     * No style.
     */
    public static final int NONE = 0;

    /**
     * Heavy bass: the lows boosted.
     */
    public static final int STYLE_BASS = 1;

    /**
     * Telephone: only the band of about 300 to 3400 Hz.
     */
    public static final int STYLE_PHONE = 2;

    /**
     * Underwater: only the lows, below about 500 Hz.
     */
    public static final int STYLE_UNDERWATER = 3;

    /**
     * Bright: the highs boosted.
     */
    public static final int STYLE_BRIGHT = 4;

    private final MutableLiveData<List<EffectBean>> effects = new MutableLiveData<>();

    /**
     * The tab's effects as of the last loadEffects; a new list each time.
     */
    public final LiveData<List<EffectBean>> effectData = effects;

    private EditorViewModel editorViewModel;

    public StyleViewModel(Application application) {
        super(application);
    }

    public void setEditorViewModel(EditorViewModel editorViewModel) {
        this.editorViewModel = editorViewModel;
    }

    public void loadEffects() {
        HAEAsset asset = editorViewModel == null ? null : editorViewModel.getSelectedAsset();
        int current = asset instanceof HAEAudioAsset ? ((HAEAudioAsset) asset).getStyle() : NONE;
        List<EffectBean> list = new ArrayList<>();
        list.add(bean(R.string.hae_f_effect_none, R.drawable.hae_f_ic_effect_none, NONE, current));
        list.add(bean(R.string.hae_f_style_bass, R.drawable.hae_f_ic_style_bass,
            STYLE_BASS, current));
        list.add(bean(R.string.hae_f_style_phone, R.drawable.hae_f_ic_style_phone,
            STYLE_PHONE, current));
        list.add(bean(R.string.hae_f_style_underwater, R.drawable.hae_f_ic_style_underwater,
            STYLE_UNDERWATER, current));
        list.add(bean(R.string.hae_f_style_bright, R.drawable.hae_f_ic_style_bright,
            STYLE_BRIGHT, current));
        effects.setValue(list);
    }

    private EffectBean bean(int nameId, int iconId, int type, int current) {
        return new EffectBean(getApplication().getString(nameId), iconId, type, type == current);
    }
}
