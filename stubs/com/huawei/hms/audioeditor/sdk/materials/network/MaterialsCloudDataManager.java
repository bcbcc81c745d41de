/*
 * Stand-in for the materials cloud (com.huawei.hms.audioeditor.sdk.materials), whose server cannot
 * be had. It serves a catalogue from a folder on the device instead:
 *
 *   <external files dir>/hae_materials/          (getCatalogueDirectory; the app's files dir when
 *       sound_effect/                             there is no external storage)
 *           Animals/dog.wav                       one top folder per father column id the kit asks
 *           Nature/rain.mp3                       for ("sound_effect", "sound_section"); its
 *       sound_section/                            sub-folders are the columns, theirs the child
 *           Music/Calm/piano.mp3                  columns; audio files are the contents
 *
 * A column's id is its folder's path below the catalogue root ("sound_effect/Animals"), a
 * content's id its file's path ("sound_effect/Animals/dog.wav"), its name the file name without
 * the extension. A column's contents are the audio files anywhere below its folder; with several
 * column ids (comma-separated) only the files whose names are in every listed column. A keyword
 * keeps the files whose names contain it (case ignored). "Downloading" copies the file, with
 * progress, into <files dir>/hae_materials/<content id>. Listing runs on a worker thread and
 * answers on the main looper; a download answers on its copying thread.
 */
package com.huawei.hms.audioeditor.sdk.materials.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutColumn;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsDownLoadUrlEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MaterialsCloudDataManager {
    /**
     * The catalogue folder's name, in the external files dir.
     */
    private static final String CATALOGUE_DIR = "hae_materials";

    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(
        Arrays.asList("mp3", "wav", "m4a", "aac", "flac", "ogg", "opus", "amr"));

    private static final ExecutorService WORKER = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "hae-materials");
        thread.setDaemon(true);
        return thread;
    });

    private MaterialsCloudDataManager() {
    }

    /**
     * The folder the catalogue is read from.
     */
    public static File getCatalogueDirectory(Context context) {
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), CATALOGUE_DIR);
    }

    /**
     * The columns below the father column named by the event's menu id. Error 4 without a menu id,
     * 1001 when its folder has no sub-folders.
     */
    public static void getColumnsByFatherColumnId(MaterialsCutColumnEvent event, CloudCallBackListener listener) {
        WORKER.execute(() -> {
            try {
                File root = getCatalogueDirectory(appContext());
                File father = folderOf(root, event.getMaterialMenuId());
                List<MaterialsCutColumn> columns = new ArrayList<>();
                for (File dir : sorted(father, true)) {
                    columns.add(column(root, dir));
                }
                if (columns.isEmpty()) {
                    throw new MaterialsException(1001, "no column folders in " + father);
                }
                answer(listener, new MaterialsCutColumnResp(columns), null);
            } catch (MaterialsException e) {
                answer(listener, null, e);
            }
        });
    }

    /**
     * One page (offset = page index, count per page, 20 when not set) of the files the event asks
     * for; total is the number of files it matches.
     */
    public static void getMaterialsByColumnId(MaterialsCutContentEvent event, CloudCallBackListener listener) {
        WORKER.execute(() -> {
            try {
                File root = getCatalogueDirectory(appContext());
                List<MaterialsCutContent> matches = new ArrayList<>();
                if (!TextUtils.isEmpty(event.getColumnId())) {
                    boolean first = true;
                    for (String id : event.getColumnId().split(",")) {
                        List<MaterialsCutContent> files = new ArrayList<>();
                        collect(root, folderOf(root, id.trim()), files);
                        if (first) {
                            matches.addAll(files);
                            first = false;
                        } else {
                            Set<String> here = new HashSet<>();
                            for (MaterialsCutContent file : files) {
                                here.add(new File(file.getContentId()).getName());
                            }
                            matches.removeIf(file -> !here.contains(new File(file.getContentId()).getName()));
                        }
                    }
                } else {
                    collect(root, folderOf(root, event.getMaterialMenuId()), matches);
                }
                if (!TextUtils.isEmpty(event.getKeyword())) {
                    String keyword = event.getKeyword().toLowerCase(Locale.ROOT);
                    matches.removeIf(file -> !file.getContentName().toLowerCase(Locale.ROOT).contains(keyword));
                }
                for (MaterialsCutContent file : matches) {
                    file.setMaterialMenuId(event.getMaterialMenuId());
                    file.setKeyword(event.getKeyword());
                }
                int count = event.getCount() > 0 ? event.getCount() : 20;
                int page = event.getOffset() == null ? 0 : Math.max(0, event.getOffset());
                int from = Math.min(matches.size(), page * count);
                List<MaterialsCutContent> contents = new ArrayList<>(matches.subList(from,
                    Math.min(matches.size(), from + count)));
                answer(listener, new MaterialsCutContentResp(contents, matches.size()), null);
            } catch (MaterialsException e) {
                answer(listener, null, e);
            }
        });
    }

    /**
     * Where the content's file is: its catalogue path. Error 4 for an id outside the catalogue or
     * no such file.
     */
    public static void getDownLoadUrlById(MaterialsDownLoadUrlEvent event, CloudCallBackListener listener) {
        WORKER.execute(() -> {
            try {
                File file = fileOf(getCatalogueDirectory(appContext()), event.getContentId());
                if (!file.isFile()) {
                    throw new MaterialsException(4, "no such material: " + event.getContentId());
                }
                answer(listener, new MaterialsDownLoadUrlResp(file.getPath()), null);
            } catch (MaterialsException e) {
                answer(listener, null, e);
            }
        });
    }

    /**
     * Copies the material (the file at the URL, else the catalogue file of the content id) into
     * <files dir>/hae_materials/<content id>: progress 0, each further percent, 100, then success;
     * failure with error 4 (bad id) or 5 (not copied).
     */
    public static void downloadResource(MaterialsDownloadResourceEvent event, MaterialsDownloadListener listener) {
        WORKER.execute(() -> {
            Context context = event.getContext() != null ? event.getContext() : appContext();
            try {
                File source = TextUtils.isEmpty(event.getUrl())
                    ? fileOf(getCatalogueDirectory(context), event.getContentId())
                    : new File(event.getUrl().replaceFirst("^file://", ""));
                File target = downloadedFile(context, event.getContentId());
                copy(source, target, listener);
                listener.onDownloadSuccess(target);
            } catch (MaterialsException e) {
                listener.onDownloadFailed(e);
            }
        });
    }

    private static void copy(File source, File target, MaterialsDownloadListener listener) throws MaterialsException {
        File part = new File(target.getPath() + ".part");
        long length = source.length();
        target.getParentFile().mkdirs();
        listener.onDownloading(0);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[16 * 1024];
            long done = 0;
            int reported = 0;
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                int percent = (int) (done * 100 / Math.max(1, length));
                if (percent > reported && percent < 100) {
                    reported = percent;
                    listener.onDownloading(percent);
                }
            }
        } catch (IOException e) {
            part.delete();
            throw new MaterialsException(5, "cannot copy " + source + ": " + e.getMessage());
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new MaterialsException(5, "cannot write " + target);
        }
        listener.onDownloading(100);
    }

    /**
     * Where downloadResource puts the content's copy: <files dir>/hae_materials/<content id>.
     */
    static File downloadedFile(Context context, String contentId) throws MaterialsException {
        return fileOf(new File(context.getFilesDir(), CATALOGUE_DIR), contentId);
    }

    private static MaterialsCutColumn column(File root, File dir) {
        List<MaterialsCutColumn> children = new ArrayList<>();
        for (File child : sorted(dir, true)) {
            children.add(column(root, child));
        }
        List<MaterialsCutContent> contents = new ArrayList<>();
        for (File file : sorted(dir, false)) {
            contents.add(content(root, file));
        }
        return new MaterialsCutColumn(idOf(root, dir), dir.getName(), children, contents);
    }

    private static void collect(File root, File dir, List<MaterialsCutContent> into) {
        for (File file : sorted(dir, false)) {
            into.add(content(root, file));
        }
        for (File child : sorted(dir, true)) {
            collect(root, child, into);
        }
    }

    private static MaterialsCutContent content(File root, File file) {
        MaterialsCutContent content = new MaterialsCutContent();
        String name = file.getName();
        content.setContentId(idOf(root, file));
        content.setContentName(name.substring(0, name.lastIndexOf('.')));
        content.setCategoryId(idOf(root, file.getParentFile()));
        content.setCategoryName(file.getParentFile().getName());
        content.setDownloadUrl(file.getPath());
        return content;
    }

    /**
     * Sub-folders (dirs true) or audio files of the folder, by name; empty for a missing folder.
     */
    private static List<File> sorted(File dir, boolean dirs) {
        List<File> found = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (dirs ? file.isDirectory() : file.isFile() && isAudio(file.getName())) {
                    found.add(file);
                }
            }
        }
        found.sort((a, b) -> a.getName().compareTo(b.getName()));
        return found;
    }

    private static boolean isAudio(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static String idOf(File root, File file) {
        return root.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    /**
     * The column folder of an id; error 4 without an id or for one outside the catalogue.
     */
    private static File folderOf(File root, String id) throws MaterialsException {
        if (TextUtils.isEmpty(id)) {
            throw new MaterialsException(4, "no column id");
        }
        return fileOf(root, id);
    }

    private static File fileOf(File root, String id) throws MaterialsException {
        if (TextUtils.isEmpty(id) || id.startsWith("/") || Arrays.asList(id.split("/")).contains("..")) {
            throw new MaterialsException(4, "illegal id: " + id);
        }
        return new File(root, id);
    }

    private static Context appContext() {
        return HAEApplication.getInstance().getAppContext();
    }

    private static void answer(CloudCallBackListener listener, Object result, Exception error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onFinish(result);
            }
        });
    }
}
