/*
 * Wraps a StringBuilder for log text, with three factories that all do the same thing and a
 * chained append. Separately, it fills in a navigation fragment destination.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentNavigator;

/**
 * Builds log lines (a small StringBuilder wrapper), and fills a navigation destination.
 */
public final class LogBuilder {
    private final StringBuilder builder;

    private LogBuilder(String start) {
        // A null start becomes the text null instead of throwing, just as StringBuilder does when
        // it appends null.
        builder = new StringBuilder(start == null ? "null" : start);
    }

    public static LogBuilder create(String start) {
        return new LogBuilder(start);
    }

    public static LogBuilder newBuilder(String start) {
        return new LogBuilder(start);
    }

    public static LogBuilder of(String start) {
        return new LogBuilder(start);
    }

    public LogBuilder append(Object value) {
        // Works like String.valueOf on the value, so a null value appends the text null.
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * Gives a fragment destination its id, fragment class and label.
     */
    public static void initDestination(FragmentNavigator.Destination destination, int id,
        Class<? extends Fragment> fragmentClass, String label) {
        destination.setId(id);
        // The navigator creates the fragment from this name, so it must be the fully qualified
        // class name.
        destination.setClassName(fragmentClass.getName());
        destination.setLabel(label);
    }
}
