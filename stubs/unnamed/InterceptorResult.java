/*
 * Stand-in for xgboost-predictor's tree.RegTree (biz.k11i:xgboost-predictor, not served here), with
 * the one method the TreeEnsemble piece (RegTreeImpl) implements: the leaf value reached from a
 * root node for a feature vector.
 */
package unnamed;

public interface InterceptorResult {
    float evaluate(FeatureVector featureVector, int treeIndex);
}
