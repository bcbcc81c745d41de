package unnamed;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;

/**
 * Callbacks for four navigation moves, each given a DataSource, a DataSpec and a direction flag;
 * onPush also gets an index.
 */
public interface NavigationListener {
    void onPush(DataSource entry, DataSpec to, boolean isForward, int index);

    void onEnter(DataSource from, DataSpec to, boolean isForward);

    void onExit(DataSource from, DataSpec to, boolean isForward);

    void onPop(DataSource from, DataSpec to, boolean isForward);
}
