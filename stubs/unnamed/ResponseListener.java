/*
 * Stand-in for the progress listener of Network Kit's file manager (not in the tree).
 */
package unnamed;

public interface ResponseListener {
    void onProgress(DownloadTask task);
}
