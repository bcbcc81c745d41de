/*
 * Stand-in for Network Kit's AI connect-timeout model (not in the tree). Its data, once loaded, is
 * the learned connect timeout in milliseconds.
 */
package unnamed;

public class ConnectTimeoutModel extends ModelEntry {
}
