package unnamed;

import android.os.IBinder;

import androidx.core.app.JobIntentService;

public abstract class ServiceBinderHelper {

    /**
     * Hands out the given engine's binder unchanged.
     */
    public static IBinder getBinder(JobIntentService.JobServiceEngineImpl builder) {
        return builder.getBinder();
    }

}
