/*
 * Loads a menu's material columns from the cloud materials service and exposes them as observable
 * state for UI panels, along with selection, error, loading and panel flags. loadMaterials marks
 * loading, sends a column request for the menu id, and hands a MaterialsCutCallback this view
 * model. The callback posts errors into errorMessageData and sends results through
 * handleColumnResult into processColumnResult, which turns columns into content items and posts
 * them to columnData. setActivity must run before loadMaterials, because that method resolves a
 * view model scoped to the activity.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutColumn;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsCutColumnResp;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApplicationViewModel;
import unnamed.MutableState;

/**
 * Ui logic processing
 */

public class AudioMaterialViewModel extends ApplicationViewModel {
    /**
     * Set by setActivity; loadMaterials passes it to ViewModelProvider, so it must be set before
     * that call.
     */
    public FragmentActivity activity;
    private MutableState contentData = new MutableState();
    private MutableState columnData = new MutableState();
    private final MutableState errorMessageData = new MutableState();
    private final MutableState loadingData = new MutableState();

    public AudioMaterialViewModel(Application application) {
        super(application);
    }

    /**
     * Static entry point the callback uses to reach the private processColumnResult.
     */
    public static void handleColumnResult(AudioMaterialViewModel viewModel, MaterialsCutColumnResp resp) {
        viewModel.processColumnResult(resp);
    }

    public MutableState<String> getErrorData() {
        return errorMessageData;
    }

    public MutableState getLoadingData() {
        return loadingData;
    }

    /**
     * Backed by contentData, which only setContent writes.
     */
    public MutableState<MaterialsCutContent> getSelectedData() {
        return contentData;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void loadMaterials(String menuId) {
        // Obtains, or reuses, the SoundEffectViewModel scoped to the activity, created through the
        // application's AndroidViewModel factory.
        SoundEffectViewModel soundEffectViewModel = new ViewModelProvider(activity,
                new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(SoundEffectViewModel.class);
        loadingData.postValue(true);
        MaterialsCutColumnEvent event = new MaterialsCutColumnEvent();
        event.setMaterialMenuId(menuId);
        // The result arrives later on the callback rather than in this method, so columnData
        // changes only after this returns.
        MaterialsCloudDataManager.getColumnsByFatherColumnId(event, new MaterialsCutCallback(this));
    }

    /**
     * Turns each top-level column into a content item with its id and name, and its direct
     * children into child items one level deep; deeper levels are not copied. Example: column A
     * with children A1 and A2, then column B with a null children list, gives items A[A1, A2] and
     * B with setChildren never called. A null or empty column list posts nothing.
     */
    private void processColumnResult(MaterialsCutColumnResp resp) {
        List<MaterialsCutColumn> materialsCutColumnList = resp.getMaterialsCutColumnList();
        if (materialsCutColumnList != null && materialsCutColumnList.size() > 0) {
            List<MaterialsCutContent> contentList = new ArrayList<>();
            for (MaterialsCutColumn cutColumn : materialsCutColumnList) {
                MaterialsCutContent materialsCutContent = new MaterialsCutContent();
                materialsCutContent.setContentId(cutColumn.getColumnId());
                materialsCutContent.setContentName(cutColumn.getColumnName());
                // A null children list leaves setChildren uncalled, while an empty one sets an
                // empty list.
                if (cutColumn.getChildren() != null) {
                    List<MaterialsCutContent> childMaterialsCutContentList = new ArrayList<>();
                    for (MaterialsCutColumn cutChildColumn : cutColumn.getChildren()) {
                        MaterialsCutContent childrenMaterialsCutContent = new MaterialsCutContent();
                        childrenMaterialsCutContent.setContentId(cutChildColumn.getColumnId());
                        childrenMaterialsCutContent.setContentName(cutChildColumn.getColumnName());
                        childMaterialsCutContentList.add(childrenMaterialsCutContent);
                    }
                    materialsCutContent.setChildren(childMaterialsCutContentList);
                }
                contentList.add(materialsCutContent);
                // The same list object is posted after every column, each time holding the items
                // built so far.
                columnData.postValue(contentList);
                // Compares against a fixed column id; a matching column whose contents are null or
                // empty falls through, and the loop carries on.
                if (cutColumn.getColumnId().equals("110000000000000013")) {
                    if (cutColumn.getContents() != null && cutColumn.getContents().size() > 0) {
                        // This column's own contents replace the list and end processing
                        columnData.postValue(cutColumn.getContents());
                        return;
                    }
                }
            }
        }
    }

    public MutableState<List<MaterialsCutContent>> getMaterialsData() {
        return columnData;
    }

    public void setContent(MaterialsCutContent item) {
        // Observers of getSelectedData receive this item.
        contentData.postValue(item);
    }

    // Members the panels call (music pieces, sound effects, search), with their own state.
    private final MutableState<Boolean> visibleData = new MutableState<>();
    private final MutableState<MaterialsCutContent> selectedContent = new MutableState<>();
    private final MutableState<Boolean> playEnabled = new MutableState<>();

    /**
     * Whether the panel (music pieces or sound effects) is shown; its pages stop previews when not.
     */
    public MutableState<Boolean> getVisibleData() {
        return visibleData;
    }

    /**
     * The material picked in the search panel, which the search panel adds to the timeline.
     */
    public MutableState<MaterialsCutContent> getSelectedContent() {
        return selectedContent;
    }

    /**
     * Whether the search panel may preview; it pauses on its own when hidden, so nothing here turns
     * this off.
     */
    public MutableState<Boolean> getPlayEnabled() {
        return playEnabled;
    }
}
