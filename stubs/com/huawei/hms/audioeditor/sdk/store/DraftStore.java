/*
 * Part of the audio editor SDK stand-in (the SDK itself is not served): drafts are JSON files,
 * filesDir/hae_drafts/<id>/project.json, written with org.json, instead of the SDK's database.
 * A project file holds id, name, createTime, updateTime, duration and "timeline" (the lanes).
 */
package com.huawei.hms.audioeditor.sdk.store;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.store.file.bean.project.HAEDataProject;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class DraftStore {
    private DraftStore() {
    }

    /**
     * The draft as JSON, or null when the id is not valid or there is no readable draft.
     */
    public static JSONObject read(Context context, String id) {
        if (context == null || !FileUtil.isValidProjectId(id)) {
            return null;
        }
        File file = projectFile(context, id);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Writes the draft named by the JSON's "id"; false when it cannot be written.
     */
    public static boolean write(Context context, JSONObject project) {
        if (context == null) {
            return false;
        }
        File file = projectFile(context, project.optString("id"));
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), project.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the draft's directory; false when there was no such draft.
     */
    public static boolean delete(Context context, String id) {
        if (read(context, id) == null) {
            return false;
        }
        File dir = projectFile(context, id).getParentFile();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return dir.delete();
    }

    /**
     * Every readable draft, newest update first.
     */
    public static List<HAEDataProject> list(Context context) {
        List<HAEDataProject> projects = new ArrayList<>();
        File[] dirs = context == null ? null : new File(context.getFilesDir(), "hae_drafts").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                JSONObject json = read(context, dir.getName());
                if (json != null) {
                    projects.add(new HAEDataProject(json));
                }
            }
        }
        projects.sort((a, b) -> Long.compare(b.getUpdateTime(), a.getUpdateTime()));
        return projects;
    }

    private static File projectFile(Context context, String id) {
        return new File(new File(new File(context.getFilesDir(), "hae_drafts"), id), "project.json");
    }
}
