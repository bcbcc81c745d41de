/*
 * Keeps one shared list of NetworkReceiver objects. addReceiver skips nulls, and the
 * CopyOnWriteArrayList lets callers iterate getReceivers while others add without
 * ConcurrentModificationException.
 */
package unnamed;

import com.huawei.hms.network.inner.api.NetworkReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReceiverRegistry {
    public static final ReceiverRegistry instance = new ReceiverRegistry();
    public List list = new CopyOnWriteArrayList();

    public List getReceivers() {
        return list;
    }

    public static ReceiverRegistry getInstance() {
        return instance;
    }

    public void addReceiver(NetworkReceiver receiver) {
        if (receiver != null){
            list.add(receiver);
        }
    }
}
