/*
 * Stand-in for the task runner interface of Network Kit's file manager (not in the tree).
 */
package unnamed;

public interface Downloader {
    void setListener(ResponseListener listener);

    AbstractResult execute(TaskRequest task);
}
