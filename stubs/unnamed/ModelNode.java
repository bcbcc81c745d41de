/*
 * Stand-in for xgboost-predictor's tree.RegTreeNode (biz.k11i:xgboost-predictor, not served here),
 * the base of the TreeEnsemble.Branch piece. Branch calls nothing on it, so it has no members.
 */
package unnamed;

public abstract class ModelNode {
}
