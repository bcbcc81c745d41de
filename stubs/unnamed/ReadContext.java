/*
 * Stand-in for xgboost-predictor's config.PredictorConfiguration (biz.k11i:xgboost-predictor, not
 * served here). The LinearModel piece only takes it as a parameter, so it has no members.
 */
package unnamed;

public interface ReadContext {
}
