package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class KeyEventForwarder implements View.OnUnhandledKeyEventListener {
    public KeyEventForwarder(ViewKeyEvents.KeyEventSink keyEventSink) {
    }

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        // Always throws NullPointerException; the constructor keeps no reference to the sink.
        throw null;
    }
}
