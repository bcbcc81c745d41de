/*
 * Stand-in for xgboost-predictor's util.FVec (biz.k11i:xgboost-predictor, not served here): the
 * value of one feature by index, NaN where the feature is missing.
 */
package unnamed;

public interface FeatureVector {
    float fvalue(int index);
}
