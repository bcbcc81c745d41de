/*
 * Stand-in for xgboost-predictor's util.ModelReader (biz.k11i:xgboost-predictor, not served here),
 * as the LinearModel and TreeEnsemble pieces call it: only the reads they make are declared.
 * Nothing in this tree creates one or reads a model.
 */
package unnamed;

import java.io.IOException;

public interface ModelReader {
    void skipHeader() throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    float readFloat() throws IOException;

    int[] readIntArray(int count) throws IOException;

    float[] readFloatArray(int count) throws IOException;
}
