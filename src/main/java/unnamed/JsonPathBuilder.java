/*
 * Renders the first segmentCount segments as a string starting with "$": types 1 and 2 add
 * "[index]", types 3 to 5 add "." plus the key (the key is omitted if null), and other types add
 * nothing. For example, types {3,1}, keys {"a",null}, indices {0,4} and count 2 give "$.a[4]".
 */
package unnamed;

public abstract class JsonPathBuilder {
    public static String build(int segmentCount, int[] segmentTypes, String[] segmentKeys, int[] segmentIndices) {
        StringBuilder builder = new StringBuilder();
        builder.append('$');
        for (int i = 0; i < segmentCount; i++) {
            int type = segmentTypes[i];
            if (type != 1 && type != 2) {
                if (type == 3 || type == 4 || type == 5) {
                    builder.append('.');
                    String key = segmentKeys[i];
                    if (key != null) {
                        builder.append(key);
                    }
                }
            } else {
                builder.append('[');
                builder.append(segmentIndices[i]);
                builder.append(']');
            }
        }
        return builder.toString();
    }
}
