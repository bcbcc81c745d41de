/*
 * Stand-in for the media type of Network Kit's OkHttp fork (okhttp3.MediaType, renamed; the fork's
 * class is not in the tree and OkHttp's own is final): the text of a Content-Type.
 */
package unnamed;

public final class HttpMediaType {
    private final String mediaType;

    /**
     * Any text is kept as given, unlike OkHttp's MediaType.get, which throws on a malformed type.
     */
    public HttpMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
