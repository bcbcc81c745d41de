/*
 * Stand-in for the policy of Network Kit's DNS query chain (not in the tree): told before and after
 * each query. DEFAULT is the policy with nothing to do.
 */
package unnamed;

public class QueryPolicy {
    public static final QueryPolicy DEFAULT = new QueryPolicy();

    public void onQueryStart(QueryResult result) {
    }

    public void onQueryFinish(QueryResult result) {
    }
}
