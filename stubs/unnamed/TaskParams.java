/*
 * Stand-in for the parameters of a Network Kit file-manager task (not in the tree): the task's own
 * settings, or null to use the downloader's.
 */
package unnamed;

public class TaskParams {
    public BaseConfig config;

    public BaseConfig getConfig() {
        return config;
    }
}
