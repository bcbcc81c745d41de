/*
 * Stand-in for Network Kit's AI connect-timeout policy (not in the tree): the timeout its model has
 * learned, or -1 (no AI timeout) while the model holds none.
 */
package unnamed;

public class ConnectTimeoutPolicy {
    public final ConnectTimeoutModel model;

    public ConnectTimeoutPolicy(ConnectTimeoutModel model) {
        this.model = model;
    }

    public int getConnectTimeout() {
        Object data = model.getData();
        return data instanceof Integer ? (Integer) data : -1;
    }
}
