/*
 * Returns the IBinder of the given JobServiceEngine.
 */
package unnamed;

import android.app.job.JobServiceEngine;
import android.os.IBinder;

public abstract class ServiceBinderHelper {

    public static IBinder getBinder(JobServiceEngine builder) {
        return builder.getBinder();
    }

}
