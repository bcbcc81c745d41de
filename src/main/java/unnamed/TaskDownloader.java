/*
 * Runs a download task through a freshly created HttpRequestExecutor, using the default config
 * merged with any task-specific config, and wraps the returned Response in a SUCCESS result.
 */
package unnamed;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;

public class TaskDownloader implements Downloader {
    public DownloadConfig config;
    public HttpClient httpClient;
    public DownloadHandler httpTask;
    public ResponseListener listener;

    public TaskDownloader(DownloadConfig downloadConfig, HttpClient httpClient) {
        this.config = downloadConfig;
        this.httpClient = httpClient;
    }

    @Override
    public void setListener(ResponseListener responseListener) {
        this.listener = responseListener;
    }

    @Override
    public AbstractResult execute(TaskRequest taskParams) {
        // Accepts only DownloadTask instances; any other TaskRequest fails the cast.
        return process((DownloadTask) taskParams);
    }

    public DownloadResult process(DownloadTask downloadTask) {
        DownloadConfig config = this.config;
        if (downloadTask.getParams().getConfig() != null) {
            config = this.config.merge(downloadTask.getParams().getConfig());
        }
        // A new executor is created on each call and kept in httpTask, replacing the previous one.
        this.httpTask = new HttpRequestExecutor(config, this.httpClient);
        Logger2.debug("Downloader", "process task:" + downloadTask);
        Response response = (Response) this.httpTask.handle(downloadTask, this.listener);
        // The state is SUCCESS whenever handle returns; an exception from handle propagates before
        // any result is attached. The result and the task reference each other, and the task is
        // marked finished.
        DownloadResult downloadResult = new DownloadResult(TaskStatus.State.SUCCESS);
        downloadResult.setTask(downloadTask);
        downloadTask.setResult(downloadResult);
        downloadResult.setResponse(response);
        downloadTask.setFinished(true);
        return downloadResult;
    }
}
