/*
 * Immutable settings object that the host fills through the chained Builder and hands to the
 * editor. The private constructor takes each Builder field once, so build() is the only way to get
 * an option. Unset fields stay null or false, except the draft mode, which starts at NOT_SAVE and
 * can't be set back to null.
 */
package com.huawei.hms.audioeditor.ui.api;

import java.util.ArrayList;
import java.util.List;

/**
 * How the host opens the editor: output directory, draft to open and whether to keep it, audios to
 * import at start, feature switch and menu orders. Built with {@link Builder}.
 */
public class AudioEditorLaunchOption {
    /**
     * NOT_SAVE: the session leaves no draft. SAVE_DRAFT: the session is kept as a draft.
     */
    public enum DraftMode {
        NOT_SAVE,
        SAVE_DRAFT
    }

    /**
     * Each field mirrors the Builder field of the same name; none can change after construction.
     */
    private final String filePath;

    private final String draftId;

    private final DraftMode draftMode;

    private final boolean featureEnabled;

    private final ArrayList<AudioInfo> selectResult;

    private final List<Integer> mainMenuIds;

    private final List<Integer> editMenuIds;

    /**
     * The lists are taken by reference, not copied: a list the host changes after build() changes
     * what this option reports, and two options built from one Builder share the same lists.
     */
    private AudioEditorLaunchOption(Builder builder) {
        this.filePath = builder.filePath;
        this.draftId = builder.draftId;
        this.draftMode = builder.draftMode;
        this.featureEnabled = builder.featureEnabled;
        this.selectResult = builder.selectResult;
        this.mainMenuIds = builder.mainMenuIds;
        this.editMenuIds = builder.editMenuIds;
    }

    /**
     * Directory the host wants exports written to; null when not set.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Draft to open; null for a new project.
     */
    public String getDraftId() {
        return draftId;
    }

    /**
     * Never null: NOT_SAVE unless set.
     */
    public DraftMode getDraftMode() {
        return draftMode;
    }

    /**
     * Whether the optional menus (sound effects, text to speech, pieces, the two separations) are
     * offered. False unless set.
     */
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Audios imported when the editor opens; null when not set.
     */
    public ArrayList<AudioInfo> getSelectResult() {
        return selectResult;
    }

    /**
     * Main menu ids (100-104) in display order; null means the default order.
     */
    public List<Integer> getMainMenuIds() {
        return mainMenuIds;
    }

    /**
     * Edit menu ids (200-212) in display order; null means the default order.
     */
    public List<Integer> getEditMenuIds() {
        return editMenuIds;
    }

    /**
     * Builder of {@link AudioEditorLaunchOption}.
     */
    public static class Builder {
        private String filePath;

        private String draftId;

        /**
         * This default is what keeps getDraftMode from ever returning null.
         */
        private DraftMode draftMode = DraftMode.NOT_SAVE;

        private boolean featureEnabled;

        private ArrayList<AudioInfo> selectResult;

        private List<Integer> mainMenuIds;

        private List<Integer> editMenuIds;

        /**
         * Each setter overwrites the previous value and returns this for chaining; null is stored
         * as given, apart from setDraftMode.
         */
        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setDraftId(String draftId) {
            this.draftId = draftId;
            return this;
        }

        /**
         * A null mode keeps NOT_SAVE.
         */
        public Builder setDraftMode(DraftMode draftMode) {
            if (draftMode != null) {
                this.draftMode = draftMode;
            }
            return this;
        }

        public Builder setFeatureEnabled(boolean featureEnabled) {
            this.featureEnabled = featureEnabled;
            return this;
        }

        public Builder setSelectResult(ArrayList<AudioInfo> selectResult) {
            this.selectResult = selectResult;
            return this;
        }

        public Builder setMainMenuIds(List<Integer> mainMenuIds) {
            this.mainMenuIds = mainMenuIds;
            return this;
        }

        public Builder setEditMenuIds(List<Integer> editMenuIds) {
            this.editMenuIds = editMenuIds;
            return this;
        }

        /**
         * May be called more than once; each call captures the Builder's current fields in a new
         * option.
         */
        public AudioEditorLaunchOption build() {
            return new AudioEditorLaunchOption(this);
        }
    }
}
