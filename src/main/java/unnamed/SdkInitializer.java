/*
 * init accepts the Application but has an empty body, so calling it has no effect at any time.
 */
package unnamed;

import android.app.Application;

/**
 * Starts the third-party SDKs the app ships with (analytics and the like). Those SDKs are not part of
 * this build, so there is nothing to start.
 */
public class SdkInitializer {

    public static void init(Application application) {
    }
}
