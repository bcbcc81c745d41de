/*
 * Stand-in for the result of a Network Kit file-manager download (not in the tree): state, task and
 * response.
 */
package unnamed;

import com.huawei.hms.network.httpclient.Response;

public class DownloadResult extends AbstractResult {
    public final TaskStatus.State state;
    public DownloadTask task;
    public Response response;

    public DownloadResult(TaskStatus.State state) {
        this.state = state;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
