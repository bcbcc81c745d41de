/*
 * A boolean gate that threads can wait on: open releases every waiter, close resets it, and each
 * method synchronizes on the instance.
 */
package unnamed;

import androidx.media3.common.util.Clock;

public class ConditionVariable {
    public final Clock clock;
    public boolean opened;

    public ConditionVariable() {
        this(Clock.DEFAULT);
    }

    public ConditionVariable(Clock clock) {
        super();
        this.clock = clock;
    }

    public synchronized boolean isOpen() {
        return opened;
    }

    /**
     * Returns whether the gate was open before this call.
     */
    public synchronized boolean close() {
        boolean wasOpen = opened;
        opened = false;
        return wasOpen;
    }

    public synchronized void block() throws InterruptedException {
        // The loop checks again after each wake-up, since wait can return spuriously or after the
        // gate was closed again.
        while (!opened) {
            wait();
        }
    }

    public synchronized void blockUninterruptible() {
        // Interrupts are swallowed while waiting and the thread's flag is set again once the gate
        // opens, so callers can still see the interrupt.
        boolean wasInterrupted = false;
        while (!opened) {
            try {
                wait();
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            // Restore the interrupted status.
            Thread.currentThread().interrupt();
        }
    }

    public synchronized boolean open() {
        // Returns false when already open, so a caller can tell whether its own call opened the
        // gate.
        if (opened) {
            return false;
        }
        opened = true;
        notifyAll();
        return true;
    }
}
