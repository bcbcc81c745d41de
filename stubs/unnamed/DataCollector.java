/*
 * Stand-in for the HiAnalytics SDK's collector instance (not served). It keeps the recorded
 * events in memory; flush(type) takes out the events of that type (-1: all types). The SDK would
 * upload them; with no analytics service here they are dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DataCollector {
    public final List<Event> events = new ArrayList<>();

    public synchronized void record(int type, String name, LinkedHashMap data) {
        events.add(new Event(type, name, data));
    }

    public synchronized void flush(int type) {
        Iterator<Event> it = events.iterator();
        while (it.hasNext()) {
            if (type == -1 || it.next().type == type) {
                it.remove();
            }
        }
    }

    public static final class Event {
        public final int type;
        public final String name;
        public final LinkedHashMap data;

        public Event(int type, String name, LinkedHashMap data) {
            this.type = type;
            this.name = name;
            this.data = data;
        }
    }
}
