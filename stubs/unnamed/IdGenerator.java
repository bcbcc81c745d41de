/*
 * Stand-in for the HiAnalytics SDK's id generator (not served): a new random uuid (32 hex
 * characters) paired with the version name of the app it was made under.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.util.UUID;

public final class IdGenerator {

    public static Pair<String, String> generate(Context context) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the id keeps an empty version
        }
        return new Pair<>(uuid, version == null ? "" : version);
    }
}
