/*
 * Stand-in for the header list of Network Kit's OkHttp fork (okhttp3.Headers, renamed; the fork's
 * class is not in the tree and OkHttp's own is final): name/value pairs in order, names matched
 * without regard to case.
 */
package com.huawei.hms.network.embedded;

import java.util.ArrayList;
import java.util.List;

public final class Headers2 {
    private final List<String> namesAndValues;

    Headers2(List<String> namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    /**
     * The last value of the header, or null.
     */
    public String get(String name) {
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    public List<String> values(String name) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                result.add(namesAndValues.get(i + 1));
            }
        }
        return result;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    public static final class Builder {
        final List<String> namesAndValues = new ArrayList<>();

        /**
         * Appends without any check, unlike okhttp3.Headers.Builder.add, which throws for a null
         * or empty name, a null value, or control characters.
         */
        public Builder add(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value);
            return this;
        }

        public Builder set(String name, String value) {
            removeAll(name);
            return add(name, value);
        }

        public Builder removeAll(String name) {
            for (int i = 0; i < namesAndValues.size(); i += 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    namesAndValues.remove(i);
                    namesAndValues.remove(i);
                    i -= 2;
                }
            }
            return this;
        }

        public Headers2 build() {
            return new Headers2(new ArrayList<>(namesAndValues));
        }
    }
}
