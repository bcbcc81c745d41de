/*
 * Panel where the user sets a spatial orientation (x, y, z) for audio through two linked
 * orientation views, a front view and a top view. The panel takes the editor and model-download
 * view models from the host activity, starts the space render engine, and listens to the engine's
 * start, success and error states to show or hide the activity's loading indicator. Confirm is
 * accepted only once the engine has reported success and the model is downloaded. It then writes
 * the front view's angles to the editor view model and navigates back to the edit menu.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;

import com.huawei.hms.audioeditor.common.network.NetworkUtil;
import com.huawei.hms.audioeditor.sdk.engine.audio.OrientationPoint;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.SpaceRenderModel;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.audioviewmodel.EditorViewModel;
import com.huawei.hms.audioeditor.ui.audioviewmodel.ModelDownloadViewModel;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtil;
import com.huawei.hms.audioeditor.ui.common.widget.SpatialOrientationView;
import com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsActivity;

import java.util.Locale;

public class AudioSpaceRenderPanelFragment extends BaseFragment {

    private EditorViewModel spatialViewModel;

    private ModelDownloadViewModel renderStateViewModel;

    private SpatialOrientationView frontView;

    private SpatialOrientationView topView;

    private ImageView confirmButton;

    private TextView navTitle;

    private ImageView cancelButton;

    private SpaceRenderModel spaceRenderModel = new SpaceRenderModel();

    private LocalModelManager localModelManager = new LocalModelManager(spaceRenderModel);

    // Whether the space render engine has been initialised
    private boolean isSetupDone = false;

    public AudioSpaceRenderPanelFragment() {
        new AudioSpaceRenderDownloadCallback(this);
    }

    // Static accessors for classes outside the BaseFragment hierarchy
    public static FragmentActivity hostActivityOf(AudioSpaceRenderPanelFragment fragment) {
        return fragment.activity;
    }

    public static FragmentActivity ownerActivityOf(AudioSpaceRenderPanelFragment fragment) {
        return fragment.activity;
    }

    public static FragmentActivity callbackActivityOf(AudioSpaceRenderPanelFragment fragment) {
        return fragment.activity;
    }

    public static NavController navControllerOf(AudioSpaceRenderPanelFragment fragment) {
        return fragment.navController;
    }

    public static Context contextOf(AudioSpaceRenderPanelFragment fragment) {
        return fragment.context;
    }

    public static FragmentActivity uiActivityOf(AudioSpaceRenderPanelFragment fragment) {
        return fragment.activity;
    }

    /**
     * Returns the value it stores so a caller can use it inline. Storing true enables confirm and
     * stops onHiddenChanged and initData from calling initEngine again.
     */
    public static boolean setSetupDone(AudioSpaceRenderPanelFragment fragment, boolean setupDone) {
        fragment.isSetupDone = setupDone;
        return setupDone;
    }

    private void finishClipEditing() {
        // Casts the host, so this throws ClassCastException if the fragment sits in any activity
        // other than AudioClipsActivity.
        AudioClipsActivity mActivity = (AudioClipsActivity) activity;
        mActivity.showLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the panel is shown again, it re-fetches the view models, reloads the stored
        // orientation into both views and retries engine start if no success was reported.
        if (!hidden) {
            initViews();
            setupListeners();
            if (!isSetupDone) {
                renderStateViewModel.initEngine();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_space_render_panel;
    }

    @Override
    public void setupListeners() {
        // Falls back to (0, 0, 0) when there is no view model or no stored point, so the views
        // then show a neutral orientation.
        OrientationPoint orientationPoint = spatialViewModel != null ? spatialViewModel.getOrientationPoint() : null;
        float x = 0.0f;
        float y = 0.0f;
        float z = 0.0f;
        if (orientationPoint != null) {
            x = orientationPoint.getX();
            y = orientationPoint.getY();
            z = orientationPoint.getZ();
        }
        if (frontView != null) {
            //将空间特效的x,y,z传给前视图
            float finalX2 = x;
            float finalY2 = y;
            float finalZ2 = z;
            // post defers the update to the view's message queue instead of running it
            // synchronously here.
            frontView.post(() -> AudioSpaceRenderPanelFragment.this.updateFrontView(finalX2, finalY2, finalZ2));
        }

        if (topView != null) {
            //将空间特效的x,y,z传给俯视图
            float finalX3 = x;
            float finalY3 = y;
            float finalZ3 = z;
            topView.post(() -> AudioSpaceRenderPanelFragment.this.updateTopView(finalX3, finalY3, finalZ3));
        }
    }

    @Override
    public void initData() {
        // Observers are tied to this fragment's lifecycle: success goes to onModelReady, start to
        // onModelDownloadChanged and error to onRenderError. These lines use renderStateViewModel,
        // so initViews must have set it first.
        renderStateViewModel.getSuccessState().observe(this, value -> onModelReady((Boolean) value));
        renderStateViewModel.getStartState().observe(this, value -> onModelDownloadChanged((Boolean) value));
        renderStateViewModel.getErrorState().observe(this, value -> onRenderError((String) value));
        // Skips a second engine start once success has been reported.
        if (!isSetupDone) {
            renderStateViewModel.initEngine();
        }
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    @Override
    public void initViews() {
        if (activity != null) {
            // Using the activity as owner returns the activity-scoped instances, shared with other
            // fragments of the same activity. If activity is null, both fields stay null.
            ViewModelProvider viewModelProvider = new ViewModelProvider(activity, viewModelFactory);
            spatialViewModel = viewModelProvider.get(EditorViewModel.class);
            renderStateViewModel = new ViewModelProvider(
                    activity, viewModelFactory).get(ModelDownloadViewModel.class);
        }
    }

    /**
     * Notify the top view to update the x, y, and z parameters of the SpatialOrientationView.
     *
     * @param x orientation angle of the X axis
     * @param y orientation angle of the Y axis
     * @param z orientation angle of the Z axis
     */
    private void updateTopView(float x, float y, float z) {
        topView.setOrientation(x, y, z);
        // invalidate forces a redraw with the new angles.
        topView.invalidate();
    }

    /**
     * Notify the front view to update the x, y, and z parameters of the SpatialOrientationView.
     *
     * @param x orientation angle of the X axis
     * @param y orientation angle of the Y axis
     * @param z orientation angle of the Z axis
     */
    private void updateFrontView(float x, float y, float z) {
        frontView.setOrientation(x, y, z);
        frontView.invalidate();
    }

    @Override
    public void bindViews(View view) {
        confirmButton = view.findViewById(R.id.iv_panel_sure);
        navTitle = view.findViewById(R.id.tv_panel_nav_title);
        cancelButton = view.findViewById(R.id.iv_panel_cancel);
        frontView = view.findViewById(R.id.front);
        topView = view.findViewById(R.id.top);
        // Each view holds the other as its linked view.
        frontView.setLinkedView(topView);
        topView.setLinkedView(frontView);
        navTitle.setText(R.string.spatial_orientation);
    }

    private void onModelDownloadChanged(Boolean changedEvent) {
        if (activity == null) {
            return;
        }
        // The Boolean value is ignored. Any start event shows the loading indicator, on the UI
        // thread.
        activity.runOnUiThread(this::finishClipEditing);
    }

    private void onConfirmClicked(View view) {
        boolean result = false;
        // Update parameters to create a spatial orientation special effect.
        if (!isSetupDone) {
            return;
        }
        if (!localModelManager.isModelDownload()) {
            return;
        }
        if (frontView != null) {
            // Only the front view's angles are applied. The top view is read only through its
            // link.
            float orientationX = frontView.getOrientationX();
            float orientationY = frontView.getOrientationY();
            float orientationZ = frontView.getOrientationZ();

            // Printing testing information
            SmartLog.d("AudioSpatialOrientation", "orientationX : " + orientationX +
                    " , orientationY : " + orientationY +
                    " , orientationZ : " + orientationZ);

            OrientationPoint orientationPoint;

            // An axis counts as set only above 0.01 in magnitude. For example, (0.005, 0, -0.008)
            // is passed as a null point, while (0.02, 0, 0) becomes a real point.
            if (Math.abs(orientationX) > 0.01f || Math.abs(orientationY) > 0.01f || Math.abs(orientationZ) > 0.01f) {
                orientationPoint = new OrientationPoint(orientationX, orientationY, orientationZ);
            } else {
                orientationPoint = null;
            }
            if (spatialViewModel != null) {
                result = spatialViewModel.setOrientation(orientationPoint);
            }
        }

        // result is true only when spatialViewModel was non-null and setOrientation succeeded, so
        // the calls below cannot hit a null view model.
        if (result) {
            SmartLog.e("AudioSpatialOrientation", "success ！");
            playFromSelection(spatialViewModel);
            if (spatialViewModel.hasSelectedItem()) {
                // An empty id clears the current selection before the refresh.
                spatialViewModel.setSelectedItemId("");
            }
            spatialViewModel.refreshAfterEdit();
            navController.navigate(R.id.audioEditMenuFragment);
        } else {
            // On failure the panel stays open and only a log line is written.
            SmartLog.e("AudioSpatialOrientation", "setOrientation Fail!");
        }
    }

    private void onCancelClicked(View view) {
        // Leaves without applying anything. Angles changed in the views are not saved.
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void onModelReady(Boolean readyEvent) {
        if (activity == null) {
            return;
        }
        AudioClipsActivity mActivity = (AudioClipsActivity) activity;
        // The Boolean value is ignored. Any success event hides loading and sets the flag that
        // unlocks confirm.
        mActivity.hideLoading();
        isSetupDone = true;
    }

    private void onRenderError(String code) {
        if (activity == null) {
            return;
        }
        AudioClipsActivity mActivity = (AudioClipsActivity) activity;
        // Hides loading and leaves the panel before showing the toast, so the message appears over
        // the edit menu.
        mActivity.hideLoading();
        navController.navigate(R.id.audioEditMenuFragment);
        // Code "4005" shows text_to_audio_error_7. Any other code depends on connectivity: for
        // example, code "1" with no network shows text_to_audio_error_2, and with a network shows
        // text_to_audio_error_8.
        if (String.valueOf(4005).equals(code)) {
            String errorMsg = String.format(Locale.ROOT, getString(R.string.text_to_audio_error_7));
            ToastUtil.makeText(this.context, errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtil.makeDefaultText(getContext(), getContext().getResources().getString(R.string.text_to_audio_error_2)).show();
            } else {
                ToastUtil.makeDefaultText(getContext(), getContext().getResources().getString(R.string.text_to_audio_error_8)).show();
            }
        }
    }
}
