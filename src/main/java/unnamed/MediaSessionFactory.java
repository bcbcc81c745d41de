/*
 * Static helper that builds a platform MediaSession from a context, a tag and a bundle.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;

public abstract class MediaSessionFactory {

    public static MediaSession createSession(Context context, String tag, Bundle sessionToken) {
        return new MediaSession(context, tag, sessionToken);
    }
}
