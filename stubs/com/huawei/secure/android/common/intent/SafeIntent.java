/*
 * Stand-in for the Huawei secure SDK's SafeIntent (com.huawei.secure.android.common.intent, not
 * served): a copy of an intent (an empty one for null) that can tell whether reading its extras
 * fails, as a malformed "intent bomb" does.
 */
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public class SafeIntent extends Intent {

    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    public boolean hasIntentBomb() {
        try {
            // Reading any extra unparcels them all; a bad parcel throws here.
            getStringExtra("ANYTHING");
            return false;
        } catch (Throwable e) {
            return true;
        }
    }
}
