package unnamed;

import java.io.EOFException;

public interface SampleReader {
    /**
     * Implementations may fail with EOFException or JsonReadException, and callers must handle
     * both.
     */
    Object read(JsonReader jsonReader, float f) throws EOFException, JsonReadException;
}
