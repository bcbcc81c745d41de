/*
 * Stand-in for what carries out a Network Kit file-manager transfer (not in the tree): gives the
 * task's response.
 */
package unnamed;

public interface DownloadHandler {
    Object handle(DownloadTask task, ResponseListener listener);
}
