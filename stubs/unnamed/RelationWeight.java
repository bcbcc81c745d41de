/*
 * Stand-in for a pending entry of Network Kit's domain-relation model (not in the tree): the score of
 * a host pair, type 0 for a pair new since the last save and 1 for an update.
 */
package unnamed;

public class RelationWeight {
    public final String host;
    public final String relatedHost;
    public final int score;
    public final int type;

    public RelationWeight(String host, String relatedHost, int score, int type) {
        this.host = host;
        this.relatedHost = relatedHost;
        this.score = score;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
