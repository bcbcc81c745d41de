/*
 * Queues 3D remix jobs per input file and runs them one at a time through the SDK's
 * HAE3DRemixFile, exposing finished, progress and error beans as observable state. addRemixTask
 * checks the request and adds it to the queue. It starts work on the thread pool only when that
 * task is the only one queued. After that, RemixCallbackListener calls resumeNextTask, which drops
 * the finished entry and starts the next one. The queue is a static map shared by every instance
 * of this class, while its helpers are synchronized instance methods.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixFile;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.common.utils.ThreadPoolUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import unnamed.AppViewModel;
import unnamed.MutableState;

public class RemixViewModel extends AppViewModel {
    private static final String TAG = "RemixViewModel";
    /**
     * Keys are input paths in insertion order, and each list holds that file's pending tasks with
     * the running one at its head. A task stays listed until resumeNextTask or cancelRemix removes
     * it.
     */
    private static Map<String, LinkedList<RemixTask>> tasks = new LinkedHashMap();
    /**
     * Set by startRemix and cleared by resumeNextTask; isCurrentRemix and cancelRemix compare its
     * setting to find the job in progress.
     */
    HAE3DRemixFile remixFile;
    private MutableState finishedData = new MutableState();
    private MutableState progressData = new MutableState();
    private MutableState errorData = new MutableState();

    /**
     * One queued request: the remix type and output file name passed to the SDK when the task
     * reaches the head of its path's list.
     */
    public class RemixTask {
        private HAE3DRemixSetting.RemixType remixType;
        private String outputName;

        public RemixTask() {
        }

        // com.huawei.hms.audioeditor.ui.audioviewmodel.RemixViewModel.RemixTask
        public void setRemixType(HAE3DRemixSetting.RemixType remixType) {
            this.remixType = remixType;
        }

        // com.huawei.hms.audioeditor.ui.audioviewmodel.RemixViewModel.RemixTask
        public HAE3DRemixSetting.RemixType getRemixType() {
            return this.remixType;
        }

        // com.huawei.hms.audioeditor.ui.audioviewmodel.RemixViewModel.RemixTask
        public String getOutputName() {
            return this.outputName;
        }

        // com.huawei.hms.audioeditor.ui.audioviewmodel.RemixViewModel.RemixTask
        public void setOutputName(String outputName) {
            this.outputName = outputName;
        }
    }

    public MutableState getFinishedData() {
        return this.finishedData;
    }

    public MutableState getProgressData() {
        return this.progressData;
    }

    public MutableState getErrorData() {
        return this.errorData;
    }

    public RemixViewModel(Application application) {
        super(application);
    }

    /**
     * Static bridges that let other classes in this package reach the private startRemix and
     * resumeNextTask.
     */
    public static void startRemix(RemixViewModel viewModel, String path, String outName, HAE3DRemixSetting.RemixType remixType) {
        viewModel.startRemix(path, outName, remixType);
    }

    public static void resumeNextTask(RemixViewModel viewModel, RemixBean remixBean) {
        viewModel.resumeNextTask(remixBean);
    }

    // com.huawei.hms.audioeditor.ui.audioviewmodel.RemixViewModel
    public boolean isCurrentRemix(String path, HAE3DRemixSetting.RemixType remixType) {
        // With no job started this answers false without looking at the queue; otherwise a job
        // matching both path and type gives true, and a mismatch falls back to whether that pair
        // is queued.
        if (this.remixFile == null) {
            return false;
        }
        HAE3DRemixSetting setting = this.remixFile.getSetting();
        if (setting.getRemixType() != remixType || !path.equals(setting.getRemixPath())) {
            return isRemixing(path, remixType);
        }
        return true;
    }

    // com.huawei.hms.audioeditor.ui.audioviewmodel.RemixViewModel
    public boolean addRemixTask(String path, String outName, HAE3DRemixSetting.RemixType remixType) {
        // Returns false for an empty path, a file that does not exist, or a path and type pair
        // already queued; otherwise it returns true once the task is queued.
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "path is null.");
            return false;
        } else if (!new File(path).exists()) {
            SmartLog.e(TAG, "path is note exit.");
            return false;
        } else if (isRemixing(path, remixType)) {
            SmartLog.w(TAG, "the task is remixing.");
            return false;
        } else {
            enqueueTask(path, outName, remixType);
            // The count includes the task just added, so 1 means the queue was idle and this task
            // starts now. Example: with one task queued for a.mp3, adding one for b.mp3 gives 2,
            // nothing starts here, and resumeNextTask reaches it later.
            int countTasks = countTasks();
            if (countTasks > 1) {
                SmartLog.w(TAG, "task is running");
                return true;
            }
            ThreadPoolUtil.getInstance().execute(new RemixStarter(this, path, outName, remixType));
            return true;
        }
    }

    private synchronized boolean enqueueTask(String path, String outName, HAE3DRemixSetting.RemixType remixType) {
        LinkedList<RemixTask> linkedList;
        // A missing or empty list is replaced by a new one; an existing list is reused unless it
        // already holds this remix type.
        if (!tasks.containsKey(path) || tasks.get(path).isEmpty()) {
            linkedList = new LinkedList<>();
        } else {
            linkedList = tasks.get(path);
            if (hasTypeInQueue(remixType, linkedList)) {
                SmartLog.w(TAG, "task is remixing.");
                return false;
            }
            SmartLog.w(TAG, "the task is remixing.");
        }
        RemixTask remixTask = new RemixTask();
        remixTask.setOutputName(outName);
        remixTask.setRemixType(remixType);
        linkedList.add(remixTask);
        // For a new list this adds the key; for an existing list it stores the same object again,
        // which does not change the key's place in the LinkedHashMap order.
        tasks.put(path, linkedList);
        return true;
    }

    /**
     * Scans the list and compares remix types by identity.
     */
    private boolean hasTypeInQueue(HAE3DRemixSetting.RemixType remixType, LinkedList<RemixTask> linkedList) {
        Iterator<RemixTask> it = linkedList.iterator();
        while (it.hasNext()) {
            if (it.next().getRemixType() == remixType) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean isRemixing(String path, HAE3DRemixSetting.RemixType remixType) {
        if (tasks.isEmpty()) {
            return false;
        }
        if (!tasks.containsKey(path) || !hasTypeInQueue(remixType, tasks.get(path))) {
            return false;
        } else {
            SmartLog.w(TAG, "the task is remixing.");
            return true;
        }
    }

    /**
     * Sums pending tasks over every path, the running one included.
     */
    private synchronized int countTasks() {
        int i;
        if (tasks.isEmpty()) {
            return 0;
        }
        i = 0;
        for (Map.Entry<String, LinkedList<RemixTask>> entry : tasks.entrySet()) {
            i += entry.getValue().size();
        }
        return i;
    }


    // com.huawei.hms.audioeditor.ui.audioviewmodel.RemixViewModel
    public void cancelRemix(String path, HAE3DRemixSetting.RemixType remixType) {
        // The queued entry is removed first. The SDK job is cancelled on the thread pool only when
        // the current job's setting matches both path and type; otherwise removing it from the
        // queue is enough.
        if (TextUtils.isEmpty(path)) {
            SmartLog.e(TAG, "input path is null");
            return;
        }
        removeTask(path, remixType);
        if (this.remixFile == null || this.remixFile.getSetting() == null || this.remixFile.getSetting().getRemixType() != remixType || !path.equals(this.remixFile.getSetting().getRemixPath())) {
            SmartLog.i(TAG, "task not start");
        } else {
            ThreadPoolUtil.getInstance().execute(new RemixCanceller(this, path, remixType));
        }
    }

    /**
     * Removes every task of the given type for the path and drops the path key once its list is
     * empty. It returns false when the queue is empty or nothing is listed for the path, and an
     * empty list's key is cleaned up on the way.
     */
    private synchronized boolean removeTask(String path, HAE3DRemixSetting.RemixType remixType) {
        if (tasks.isEmpty()) {
            return false;
        }
        LinkedList<RemixTask> linkedList = tasks.get(path);
        if (!tasks.containsKey(path) || linkedList.isEmpty()) {
            tasks.remove(path);
            return false;
        }
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            if (remixType == ((RemixTask) it.next()).getRemixType()) {
                it.remove();
            }
        }
        if (linkedList.isEmpty()) {
            tasks.remove(path);
        } else {
            tasks.put(path, linkedList);
        }
        return true;
    }

    /**
     * Another task for the same file goes first; otherwise the head of the first path in map order
     * starts. Example: with {a: [t1, t2], b: [t3]}, finishing t1 starts t2; finishing t2 removes
     * key a and starts t3.
     */
    private void resumeNextTask(RemixBean remixBean) {
        removeTask(remixBean.getInAudioPath(), remixBean.getRemixType());
        // Cleared before the next start so isCurrentRemix and cancelRemix stop matching the
        // finished job; startRemix sets it again.
        this.remixFile = null;
        if (tasks.isEmpty()) {
            return;
        }
        Set<Map.Entry<String, LinkedList<RemixTask>>> entrySet = tasks.entrySet();
        LinkedList<RemixTask> linkedList = tasks.get(remixBean.getInAudioPath());
        if (linkedList == null || linkedList.isEmpty()) {
            Iterator<Map.Entry<String, LinkedList<RemixTask>>> it = entrySet.iterator();
            while (it.hasNext()) {
                Map.Entry<String, LinkedList<RemixTask>> next = it.next();
                String key = next.getKey();
                LinkedList<RemixTask> value = next.getValue();
                // The loop returns on its first entry, so only the first remaining path is used.
                startRemix(key, value.getFirst().getOutputName(), value.getFirst().getRemixType());
                return;
            }
        } else {
            startRemix(remixBean.getInAudioPath(), linkedList.getFirst().getOutputName(), linkedList.getFirst().getRemixType());
        }
    }

    // com.huawei.hms.audioeditor.ui.audioviewmodel.RemixViewModel
    public void cancelAll() {
        // Drops every queued task across all paths, then asks the SDK to cancel the job in
        // progress if one was started.
        tasks.clear();
        if (this.remixFile != null) {
            this.remixFile.cancel(new RemixCancelCallback(this));
        }
    }

    private void startRemix(String path, String outName, HAE3DRemixSetting.RemixType remixType) {
        // Output goes to the app's 3D remix storage directory under outName; the listener keeps
        // path and type so each outcome is reported against this task.
        this.remixFile = HAE3DRemixFile.getInstance();
        String outDir = FileUtil.get3DRemixStorageDirectory(getApplication());
        this.remixFile.start3DRemixTask(new HAE3DRemixSetting.Builder().setRemixPath(path).setRemixOutName(outName).setRemixType(remixType).setRemixOutDir(outDir).build(), new RemixCallbackListener(this, path, remixType));
    }
}
