/*
 * Stand-in for the HiAnalytics SDK's text conversion (not served): null becomes "", any other
 * text is kept.
 */
package unnamed;

public final class StringConverter {

    public static String convert(String str) {
        return str == null ? "" : str;
    }
}
