/*
 * Runs a query under a policy that is told before and after each run, and lets one query hand its
 * result on to the next when that result asks to continue.
 */
package unnamed;

import com.huawei.hms.framework.common.Logger;

import java.util.concurrent.ExecutorService;

public abstract class AbstractQuery {
    public QueryPolicy policy = QueryPolicy.DEFAULT;
    public QueryResult result = new QueryResult();
    public ExecutorService executor;

    public final AbstractQuery setPolicy(QueryPolicy policy) {
        this.policy = policy;
        return this;

    }

    public abstract QueryResult query(QueryPolicy policy);

    public final AbstractQuery execute() {
        // The policy sees the result held before the query runs; after chainTo that is the result
        // handed over by the previous query.
        policy.onQueryStart(result);
        QueryResult ret = query(policy);
        if (ret == null) {
            ret = new QueryResult();
        }
        this.result = ret;
        policy.onQueryFinish(result);
        return this;
    }

    final public AbstractQuery chainTo(AbstractQuery nextQuery) {
        if (result.isContinue()) {
            // The flag is cleared on the shared result before handing it over, so it does not
            // carry on by itself; chainTo returns this query, not the next one.
            result.setContinue(false);
            nextQuery.result = this.result;
            nextQuery.execute();
        } else {
            Logger.i("IQuery", "the next quary will not execute!");
        }
        return this;
    }
}
