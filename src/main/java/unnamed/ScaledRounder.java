/*
 * Reads one number through JsonUtils.valueFromObject, multiplies it by scale and rounds to the
 * nearest Integer. INSTANCE is a shared stateless reader.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;
import java.io.IOException;

public class ScaledRounder implements SampleReader {

  public static final ScaledRounder INSTANCE = new ScaledRounder();

  @Override
  public Integer read(JsonReader in, float scale)
      throws EOFException, IOException {
    return Math.round(JsonUtils.valueFromObject(in) * scale);
  }
}
