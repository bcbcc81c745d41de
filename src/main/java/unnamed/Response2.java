/*
 * Response with a readable body stream, success flag, error and message, closed as a Closeable.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface Response2 extends Closeable {

    InputStream getInputStream() throws IOException;

    String error();

    boolean isSuccessful();

    String getMessage();
}
