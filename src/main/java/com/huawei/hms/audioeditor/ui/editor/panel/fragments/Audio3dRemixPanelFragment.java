/*
 * Builds one list entry per remix type and opens a single shared dialog for the chosen type,
 * acting as that dialog's listener. A start records the selected clip's path and type in
 * pendingRemixes and hands the task to mainViewModel. Progress, finish and error events observed
 * from mainViewModel are acted on only while their path-and-type key is still pending, which is
 * how cancelled remixes are ignored. Each accepted event updates the entry's percent label and,
 * when the types match, the dialog. A finished remix becomes a new clip named after its source
 * clip and the remix type.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 3D remix (212): one entry per remix type; an entry opens the remix dialog, whose start remixes
 * the selected clip's file through the activity's RemixViewModel (one task at a time, queued) and
 * whose cancel stops it. A finished remix is added on a new lane at the clip's start.
 */
public class Audio3dRemixPanelFragment extends BaseFragment implements Audio3dRemixDialogFragment.RemixActionListener {
    /**
     * Told when a remix type's entry is clicked.
     */
    public interface RemixItemClickListener {
        void onItemClick(View v, int position, RemixBean remixBean);
    }

    private ImageView sureButton;

    private ImageView cancelButton;

    private TextView titleView;

    private LinearLayout remixItemsLayout;

    private EditorViewModel editorViewModel;

    /**
     * One dialog instance serves every type; the type it currently holds decides which events
     * reach it.
     */
    private final Audio3dRemixDialogFragment remixDialog = new Audio3dRemixDialogFragment();

    private final RemixItemClickListener itemClickListener = new RemixItemClickHandler(this);

    private final List<RemixBean> remixBeans = new ArrayList<>();

    /**
     * Percent labels indexed by the remix type's ordinal; initViews fills them in enum order.
     */
    private final List<TextView> stateViews = new ArrayList<>();

    /**
     * Remixes started here and not yet ended, by path and type: the clip's name and start.
     */
    private final Map<String, Object[]> pendingRemixes = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_3d_remix_panel;
    }

    @Override
    public void bindViews(View view) {
        sureButton = view.findViewById(R.id.iv_panel_sure);
        cancelButton = view.findViewById(R.id.iv_panel_cancel);
        titleView = view.findViewById(R.id.tv_panel_nav_title);
        remixItemsLayout = view.findViewById(R.id.ll_remix_items);
    }

    @Override
    public void initViews() {
        titleView.setText(R.string.audio_spatial_effects);
        editorViewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(EditorViewModel.class);
        remixDialog.setActionListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (HAE3DRemixSetting.RemixType remixType : HAE3DRemixSetting.RemixType.values()) {
            RemixBean bean = new RemixBean();
            bean.setRemixType(remixType);
            // The position is taken before adding, so it equals the bean's index in remixBeans and
            // the type's ordinal.
            int position = remixBeans.size();
            remixBeans.add(bean);
            View itemView = inflater.inflate(R.layout.item_audio_remix_type, remixItemsLayout, false);
            ((TextView) itemView.findViewById(R.id.tv_remix_name)).setText(getRemixName(remixType));
            stateViews.add(itemView.findViewById(R.id.tv_remix_state));
            itemView.setContentDescription(getString(getRemixName(remixType)));
            itemView.setTag(remixType);
            // The lambda captures this iteration's position and bean, so each entry reports its
            // own.
            itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, position, bean));
            remixItemsLayout.addView(itemView);
        }
    }

    @Override
    public void setupListeners() {
        sureButton.setOnClickListener(v -> navController.navigate(R.id.audioEditMenuFragment));
        cancelButton.setOnClickListener(v -> navController.navigate(R.id.audioEditMenuFragment));
        // Events arrive untyped and are cast to RemixBean; each handler checks the pending map
        // first, so events for remixes not started here change nothing.
        mainViewModel.getProgressData().observe(this, bean -> onRemixProgress((RemixBean) bean));
        mainViewModel.getFinishedData().observe(this, bean -> onRemixFinished((RemixBean) bean));
        mainViewModel.getErrorData().observe(this, bean -> onRemixFailed((RemixBean) bean));
    }

    @Override
    public void initData() {
    }

    /**
     * Starts the remix of the selected clip's file; refused without a selected clip.
     */
    @Override
    public void onStartRemix(HAE3DRemixSetting.RemixType remixType) {
        HAEAsset asset = editorViewModel.getSelectedAsset();
        if (!(asset instanceof HAEAudioAsset)) {
            ToastUtil.makeText(context, getString(R.string.hae_select_audio_first)).show();
            return;
        }
        // The key is the path, a bar and the type name, e.g. /x/a.wav|WIDE; a second start for the
        // same clip and type while one is pending does nothing.
        String key = keyOf(asset.getPath(), remixType);
        if (pendingRemixes.containsKey(key)) {
            return;
        }
        // Gives an output name such as remix_wide_ followed by the current millis and .wav, so
        // repeated remixes of one type write distinct files.
        String outName = "remix_" + remixType.name().toLowerCase() + "_" + System.currentTimeMillis() + ".wav";
        if (!mainViewModel.addRemixTask(asset.getPath(), outName, remixType)) {
            ToastUtil.makeText(context, getString(R.string.hae_remix_failed)).show();
            return;
        }
        // The clip's name and start are saved now because the selection may change before the
        // remix ends; the start is stored boxed in the array and read back as Long when the result
        // is added.
        pendingRemixes.put(key, new Object[] {((HAEAudioAsset) asset).getAudioName(), asset.getStartTime()});
        remixDialog.setProgress(0);
        showState(remixType, 0);
    }

    /**
     * Closes the dialog; a remix of this type that was started is cancelled and its result, if it
     * still comes, is dropped.
     */
    @Override
    public void onCancelRemix(HAE3DRemixSetting.RemixType remixType) {
        dismissDialog();
        boolean cancelled = false;
        // Iterates over a copy of the keys so entries can be removed inside the loop; every
        // pending remix of this type is cancelled, whatever its clip.
        for (String key : new ArrayList<>(pendingRemixes.keySet())) {
            if (key.endsWith("|" + remixType.name())) {
                pendingRemixes.remove(key);
                // Strips the bar and the type name to recover the path: /x/a.wav|WIDE minus 5
                // characters gives /x/a.wav.
                mainViewModel.cancelRemix(key.substring(0, key.length() - remixType.name().length() - 1), remixType);
                cancelled = true;
            }
        }
        // Clears the entry's label even when nothing was pending.
        showState(remixType, -1);
        if (cancelled) {
            ToastUtil.makeText(context, getString(R.string.hae_remix_cancelled)).show();
        }
    }

    private void onRemixProgress(RemixBean bean) {
        // Events whose key is not pending are dropped, including events for remixes cancelled
        // here.
        if (bean == null || !pendingRemixes.containsKey(keyOf(bean.getInAudioPath(), bean.getRemixType()))) {
            return;
        }
        showState(bean.getRemixType(), bean.getProcess());
        // The dialog follows only the type it shows, and only while it is attached.
        if (remixDialog.isAdded() && remixDialog.getRemixType() == bean.getRemixType()) {
            remixDialog.setProgress(bean.getProcess());
        }
    }

    private void onRemixFinished(RemixBean bean) {
        // Removing the key both fetches the saved name and start and turns any repeated finish
        // event for it into a no-op.
        Object[] source = bean == null ? null : pendingRemixes.remove(keyOf(bean.getInAudioPath(), bean.getRemixType()));
        if (source == null) {
            return;
        }
        showState(bean.getRemixType(), -1);
        if (remixDialog.getRemixType() == bean.getRemixType()) {
            dismissDialog();
        }
        // Example: a clip named song remixed as WIDE becomes a clip named song- plus the wide
        // name's text, placed at the source clip's start time.
        editorViewModel.addAudioAt(source[0] + "-" + getString(getRemixName(bean.getRemixType())),
            bean.getOutAudioPath(), (Long) source[1]);
        // Adding it may have shown the edit menu already; a panel left meanwhile stays left.
        if (navController.getCurrentDestination().getId() == R.id.audio3dRemixFragment) {
            navController.navigate(R.id.audioEditMenuFragment);
        }
    }

    private void onRemixFailed(RemixBean bean) {
        // Removing the key here means a later event for the same path and type is ignored.
        if (bean == null || pendingRemixes.remove(keyOf(bean.getInAudioPath(), bean.getRemixType())) == null) {
            return;
        }
        showState(bean.getRemixType(), -1);
        if (remixDialog.getRemixType() == bean.getRemixType()) {
            dismissDialog();
        }
        // Status 0 is reported as a cancellation; any other status is reported as a failure.
        ToastUtil.makeText(context, getString(bean.getStatus() == 0 ? R.string.hae_remix_cancelled
            : R.string.hae_remix_failed)).show();
    }

    private void dismissDialog() {
        if (remixDialog.isAdded()) {
            // Allowing state loss lets the dialog close even after the fragment's state was saved.
            remixDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * -1 idle, 0..100 running.
     */
    private void showState(HAE3DRemixSetting.RemixType remixType, int progress) {
        // Relies on stateViews holding one view per type in ordinal order.
        TextView stateView = stateViews.get(remixType.ordinal());
        stateView.setText(progress < 0 ? "" : getString(R.string.hae_percent, progress));
    }

    private static String keyOf(String path, HAE3DRemixSetting.RemixType remixType) {
        // A null type yields a key ending in a bare bar, which matches no started remix.
        return path + "|" + (remixType == null ? "" : remixType.name());
    }

    /**
     * The shown name of a remix type.
     */
    public static int getRemixName(HAE3DRemixSetting.RemixType remixType) {
        // ROTATE and any type not listed here share the rotate name.
        switch (remixType) {
            case WIDE:
                return R.string.hae_remix_wide;
            case SWAP:
                return R.string.hae_remix_swap;
            case CENTER:
                return R.string.hae_remix_center;
            default:
                return R.string.hae_remix_rotate;
        }
    }

    /**
     * Static accessor for RemixItemClickHandler.
     */
    public static Audio3dRemixDialogFragment getRemixDialog(Audio3dRemixPanelFragment fragment) {
        // Hands RemixItemClickHandler the shared dialog without making the field visible.
        return fragment.remixDialog;
    }
}
