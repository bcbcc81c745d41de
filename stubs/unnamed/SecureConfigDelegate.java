/*
 * Stand-in for AGConnect's reader of values encrypted by its crypto plugin (not served). The
 * plugin and its keys are not here, so this stand-in reads the values as stored, like
 * PlainConfigDelegate.
 */
package unnamed;

import android.content.Context;

public class SecureConfigDelegate extends PlainConfigDelegate {

    public SecureConfigDelegate(Context context, String fileSuffix) {
        super(context, fileSuffix);
    }
}
