/*
 * Stand-in for the audio editor SDK's saved-draft record
 * (com.huawei.hms.audioeditor.sdk.store.file.bean.project), which is not served. It is read from
 * a draft's project.json (see DraftStore): id, name, times in epoch milliseconds, duration in
 * milliseconds and the timeline's lanes as JSON.
 */
package com.huawei.hms.audioeditor.sdk.store.file.bean.project;

import org.json.JSONObject;

public class HAEDataProject {
    private final JSONObject json;

    public HAEDataProject(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getName() {
        return json.optString("name");
    }

    public long getCreateTime() {
        return json.optLong("createTime");
    }

    public long getUpdateTime() {
        return json.optLong("updateTime");
    }

    public long getDuration() {
        return json.optLong("duration");
    }

    /**
     * The saved lanes, in HAETimeLine's JSON form.
     */
    public JSONObject getTimeLineJson() {
        return json.optJSONObject("timeline");
    }
}
