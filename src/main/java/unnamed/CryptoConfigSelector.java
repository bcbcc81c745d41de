/*
 * Chooses how string config values are read. The constructor looks up a Base64-encoded "crypto"
 * plugin entry for the file suffix. If that entry decodes to non-empty text and the device runs
 * Android 8.0 (API 26) or later, all lookups go through the secure delegate; otherwise they go
 * through the plain one. The choice is made once and never revisited.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class CryptoConfigSelector {

    public final ConfigDelegate cryptoDelegate;

    public CryptoConfigSelector(Context context, String fileSuffix) {
        String pluginName = readCryptoPlugin(context, fileSuffix);
        boolean needCryptoPlugin = !TextUtils.isEmpty(pluginName);
        // Both conditions must hold, so a plugin entry on an older device still gets the plain
        // delegate.
        if (needCryptoPlugin && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cryptoDelegate = new SecureConfigDelegate(context, fileSuffix);
        } else {
            cryptoDelegate = new PlainConfigDelegate(context, fileSuffix);
        }
    }

    public final String readCryptoPlugin(Context context, String fileSuffix) {
        String encryptPlugin = ConfigFileReader.readString(context, fileSuffix, "agc_plugin_", "crypto");
        if (encryptPlugin != null) {
            try {
                byte[] decodedContent = Base64.decode(encryptPlugin, Base64.DEFAULT);
                return new String(decodedContent, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getConfigValue(String key, String defaultValue) {
        return cryptoDelegate.getString(key, defaultValue);
    }
}
