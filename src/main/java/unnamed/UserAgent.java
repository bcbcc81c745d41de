package unnamed;

/** Utility class for getting a user agent to make network requests with. */
public abstract class UserAgent {

    public static String getUserAgent() {
        // The same fixed string on every call, independent of device or runtime.
        return "okhttp/3.14.9-h0.CBGCloud.WiseCloudPanshi.NetworkKit.r604";
    }

}
