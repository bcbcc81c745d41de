/*
 * Stand-in for a Network Kit file-manager transfer task (not in the tree): request, parameters,
 * timings, progress in bytes and state of one upload or download.
 */
package unnamed;

public class DownloadTask implements TaskRequest {
    public RequestBean request;
    public TaskParams params;
    public long startTime;
    public long waitTime;
    public long uploadDuration;
    public long progress;
    public volatile boolean cancelled;
    public boolean completed;
    public boolean finished;
    public DownloadResult result;

    public RequestBean getRequest() {
        return request;
    }

    public TaskParams getParams() {
        return params;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    public void setUploadDuration(long uploadDuration) {
        this.uploadDuration = uploadDuration;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setResult(DownloadResult result) {
        this.result = result;
    }
}
