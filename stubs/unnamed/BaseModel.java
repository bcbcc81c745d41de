/*
 * Stand-in for xgboost-predictor's gbm.GBBase (biz.k11i:xgboost-predictor, not served here), as the
 * LinearModel piece (GBLinear) extends it: the feature and output-group counts it reads, and the
 * two methods it overrides.
 */
package unnamed;

import java.io.IOException;

public abstract class BaseModel {
    public int inputCount;
    public int outputCount;

    public abstract float[] predictRow(FeatureVector features, int treeLimit);

    public abstract void loadWeights(ReadContext ctx, ModelReader reader, boolean shareTree) throws IOException;
}
