/*
 * Finds a Locale's script code through ICU: convert to ULocale, add likely subtags so a bare
 * language such as "en" becomes en_Latn_US, then read the script, here "Latn".
 */
package unnamed;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class LocaleScriptUtils {
    
    /**
     * 获取系统语言的文字脚本类型
     * @param locale 语言区域
     * @return ISO 15924脚本名称
     */
    public static String getScriptCode(Locale locale) {
        return IcuLocaleHelper.getScriptName(
            IcuLocaleHelper.addLikelySubtags(
                IcuLocaleHelper.toULocale(locale)
            )
        );
    }
    
    // 内部类封装ICU操作
    public abstract static class IcuLocaleHelper {
        public static ULocale toULocale(Locale locale) {
            return ULocale.forLocale(locale);
        }
        
        /**
         * The Object argument is cast to ULocale, so any other type throws ClassCastException.
         */
        public static ULocale addLikelySubtags(Object locale) {
            return ULocale.addLikelySubtags((ULocale) locale);
        }
        
        public static String getScriptName(Object locale) {
            return ((ULocale) locale).getScript();
        }
    }
}
