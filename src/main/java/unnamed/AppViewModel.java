/*
 * Adds nothing to AndroidViewModel; the constructor only passes the Application through, so
 * subclasses can reach it with getApplication.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * Shim for the obfuscated AndroidX AndroidViewModel (second alias the kit uses).
 */
public class AppViewModel extends AndroidViewModel {
    public AppViewModel(@NonNull Application application) {
        super(application);
    }
}
