/*
 * Gates data recording and flushing behind one shared, lazily created collector and a collection
 * policy. recordData and flush each obtain the collector through getCollector and return quietly
 * if it is null or the policy refuses. Otherwise they forward to the collector.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class CollectorManager {
    public static DataCollector collector;

  
    public static boolean isCollectionEnabled() {
        return CollectorProvider.getInstance().isEnabled();
    }

   
    public static synchronized DataCollector getCollector() {
        // A null result from createCollector leaves the field null, so the next call tries to
        // create it again.
        if (collector == null) {
            collector = CollectorProvider.getInstance().createCollector();
        }
        return collector;
    }

  
    public static void recordData(int type, String name, LinkedHashMap data) {
        if (getCollector() == null) {
            return; 
        }
        if (!CollectionPolicy.getInstance().isAllowed()) {
            return; 
        }

        // Only types 0 and 1 are forwarded; any other type is logged and dropped.
        if (type == 1 || type == 0) {
            collector.record(type, name, data);
        } else {
            LogUtil.info("hmsSdk", "Data type no longer collects range.type: " + type);
        }
    }

 
    public static void flush() {
        if (getCollector() == null) {
            return; 
        }
        if (!CollectionPolicy.getInstance().isAllowed()) {
            return; 
        }

        collector.flush(-1);
    }
}
