/*
 * Single-method contract that reads one value from a JsonReader using a float argument.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.EOFException;
import java.io.IOException;

public interface SampleReader {
    Object read(JsonReader jsonReader, float f) throws EOFException, IOException;
}
