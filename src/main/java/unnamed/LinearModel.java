/*
 * Evaluates a linear model in which each output is a bias plus the weighted sum of the non-NaN
 * features, using weights loaded from a ModelReader into one flat float array. loadWeights must
 * run before prediction, since every getter indexes that array.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;

public class LinearModel extends BaseModel {

  public static class ModelHeader implements Serializable {
    public final int[] mask;

    public ModelHeader(ModelReader reader) throws IOException {
      reader.skipHeader();
      reader.readInt();
      this.mask = reader.readIntArray(32);
    }
  }

  // inputCount rows of outputCount weights, followed by one row of biases
  public float[] weights;

  /**
   * Row-major lookup: with inputCount 3 and outputCount 2, the array holds 8 floats, weight (1,0)
   * is at index 2 and bias 1 is at index 7.
   */
  public float getWeight(int i, int j) {
    return this.weights[(this.outputCount * i) + j];
  }

  @Override
  public float[] predictRow(FeatureVector features, int i) {
    float[] out = new float[this.outputCount];
    for (int j = 0; j < this.outputCount; j += 1) {
      out[j] = predict(features, j);
    }
    return out;
  }

  @Override
  public void loadWeights(ReadContext ctx, ModelReader reader, boolean shareTree) throws IOException {
    // The header is read only to move the reader past it; its mask is not kept.
    new ModelHeader(reader);
    long weightCount = reader.readLong();
    if (weightCount == 0) {
      this.weights = new float[((this.inputCount + 1) * this.outputCount)];
    } else {
      this.weights = reader.readFloatArray((int) weightCount);
    }
  }

  public float getBias(int j) {
    return this.weights[(this.inputCount * this.outputCount) + j];
  }

  // NaN features are skipped
  public float predict(FeatureVector features, int j) {
    float sum = getBias(j);
    for (int i = 0; i < this.inputCount; i += 1) {
      float f = features.fvalue(i);
      if (!Float.isNaN(f)) {
        sum += getWeight(i, j) * f;
      }
    }
    return sum;
  }
}
