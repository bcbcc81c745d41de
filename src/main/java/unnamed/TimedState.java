/*
 * A Media3 Buffer that also carries a count, an enabled flag and a timestamp. Subclasses supply
 * refresh, Listener receives onChanged with the instance, and clear resets all three fields
 * together with the buffer flags.
 */
package unnamed;

import androidx.media3.decoder.Buffer;

public abstract class TimedState extends Buffer {

    public int count;
    public boolean enabled;
    public long timestamp;

    public abstract void refresh();

    public interface Listener {

        void onChanged(TimedState state);
    }

    /**
     * Resets the fields to their initial values.
     */
    @Override
    public void clear() {
        super.clear();
        timestamp = 0;
        count = 0;
        enabled = false;
    }
}
