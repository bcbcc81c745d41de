/*
 * An AndroidViewModel whose single constructor hands the Application to the superclass, giving
 * subclasses getApplication access and no further state.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * Shim for the obfuscated AndroidX AndroidViewModel the kit's view models extend.
 */
public class ApplicationViewModel extends AndroidViewModel {
    public ApplicationViewModel(@NonNull Application application) {
        super(application);
    }
}
