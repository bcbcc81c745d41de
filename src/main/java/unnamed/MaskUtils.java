package unnamed;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MaskUtils {

    /**
     * Each character is tested alone against this pattern. A match is a digit, an ASCII letter,
     * '|' or a character in the given CJK range.
     */
    public static final Pattern maskPattern = Pattern.compile("[0-9]*[a-z|A-Z]*[一-龥]*");

    /**
     * builds the unmasked text of a string if it is not null/empty; the result is discarded
     *
     * @param from where the string gets from
     * @param str  the string to use
     */
    public static void reportMasked(final String from, final String str) {
        if (TextUtils.isEmpty(str)) return;

        maybeMask(str, false);
    }

    /**
     * Null or empty input gives "". needConcat chooses the masked text over a plain copy.
     */
    public static String maybeMask(final String str, final boolean needConcat) {
        final StringBuilder logBuilder = new StringBuilder(512);
        if (!TextUtils.isEmpty(str)) {
            if (needConcat) {
                logBuilder.append(maskString(str));
            } else {
                logBuilder.append(str);
            }
        }
        return logBuilder.toString();
    }

    // only append the masked string if the original string is not null/empty
    public static String concatMasked(final String prefix, final String original) {
        final StringBuilder stringBuilder = new StringBuilder(512);
        if (!TextUtils.isEmpty(prefix)) {
            stringBuilder.append(prefix);
        }

        if (!TextUtils.isEmpty(original)) {
            final String maskedValue = maskString(original);

            stringBuilder.append(maskedValue);
        }

        return stringBuilder.toString();
    }


    /**
     * Masks a string left 1/2( for uppercase, lowercase, number, Word)
     *
     * @param str String to be masked
     * @return Masked string
     */
    public static String maskString(final String str) {
        // Null and "" are returned unchanged.
        if (TextUtils.isEmpty(str)) return str;

        final int length = str.length();

        // A single character is always fully hidden.
        if (1 == length) return String.valueOf('*');

        // Counts matching characters from 1, so the 2nd, 4th, 6th match become '*'.
        int beforeLength = 1;

        final StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char content = str.charAt(i);

            final Matcher matcher = maskPattern.matcher(String.valueOf(content));
            // Non-matching characters are kept and do not advance the count. For example, "ab-cd"
            // becomes "a*-c*".
            if (matcher.matches()) {
                if (beforeLength % 2 == 0) {
                    content = '*';
                }

                beforeLength += 1;
            }

            builder.append(content);
        }

        return builder.toString();
    }


    public static void reportIfPresent(final String tag, final String s) {
        if (TextUtils.isEmpty(s)) return;

        maybeMask(s, false);
    }

    public static void concatIfAny(final String tag, final String prefix, final String original) {
        if (TextUtils.isEmpty(prefix) && TextUtils.isEmpty(original)) return;

        concatMasked(prefix, original);
    }

}
