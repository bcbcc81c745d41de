/*
 * Installs a Factory2 on a LayoutInflater so it can create views during inflation.
 */
package unnamed;

import android.view.LayoutInflater;

public abstract class LayoutInflaterUtil {
    public static void setFactory(LayoutInflater layoutInflater, LayoutInflater.Factory2 factory2) {
        layoutInflater.setFactory2(factory2);
    }
}
