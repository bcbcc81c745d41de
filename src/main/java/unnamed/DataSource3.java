/*
 * Abstract positional item source: list from a start index, single item, id.
 */
package unnamed;

import java.util.List;

public abstract class DataSource3 {
    public abstract List getItemsAt(int start);

    // 获取指定索引的项
    public abstract DataItem getItem(int position);

    public abstract long getItemId();
}
