/*
 * Stand-in for the result of a step of Network Kit's DNS query chain (not in the tree): whether the
 * next step should run.
 */
package unnamed;

public class QueryResult {
    private boolean continueQuery;

    public boolean isContinue() {
        return continueQuery;
    }

    public void setContinue(boolean continueQuery) {
        this.continueQuery = continueQuery;
    }
}
