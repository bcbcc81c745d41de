/*
 * Adapts an androidx compat unhandled-key listener to the platform
 * View.OnUnhandledKeyEventListener, passing each view and event and the sink's boolean result
 * straight through.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class KeyEventForwarder implements View.OnUnhandledKeyEventListener {
    public final ViewCompat.OnUnhandledKeyEventListenerCompat keyEventSink;

    public KeyEventForwarder(ViewCompat.OnUnhandledKeyEventListenerCompat keyEventSink) {
        this.keyEventSink = keyEventSink;
    }

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        // A true result tells the platform the sink consumed the event.
        return keyEventSink.onUnhandledKeyEvent(view, keyEvent);
    }
}
