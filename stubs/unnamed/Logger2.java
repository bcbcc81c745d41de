/*
 * Stand-in for the logger behind the Log piece (origin unclear): the four calls Log forwards.
 * (unnamed/UploadRequestBody, an HMS piece, calls static Logger2.info/debug/warn/notice/error with a
 * tag; those are not here.)
 */
package unnamed;

public interface Logger2 {
    void error(String message, Throwable throwable);

    void info(String message);

    void debug(String message);

    void warning(String message, Throwable throwable);
}
