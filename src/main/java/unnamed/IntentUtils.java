/*
 * Checks whether reading an intent's extras fails, treating a null intent or a failed read as an
 * intent bomb and logging any positive result; a SafeIntent reports the answer itself.
 */
package unnamed;

import android.content.Intent;

import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * intent 工具类
 *
 */
public abstract class IntentUtils {

    /**
     * 判断是否存在intent bomb
     *
     * @param intent Intent
     * @return true intentBomb，false no intentBomb
     */
    public static boolean isIntentBomb(Intent intent) {
        // Starts pessimistic, so a null intent and any Throwable from the probe read both report
        // true.
        boolean hasIntentBomb = true;
        if (intent == null) {
            SecurityLog.logError("IntentUtils", "intent is null");
        } else if (intent instanceof SafeIntent) {
            SecurityLog.logInfo("IntentUtils", "safe intent");
            hasIntentBomb = ((SafeIntent) intent).hasIntentBomb();
        } else {
            try {
                // 读取extra会触发反序列化，异常即视为intent bomb
                intent.getStringExtra("ANYTHING");
                // Reached only when the probe read returned without throwing.
                hasIntentBomb = false;
            } catch (Throwable e) {
                // ignore
            }
        }

        if (hasIntentBomb) {
            SecurityLog.logError("IntentUtils", "hasIntentBomb");
        }

        return hasIntentBomb;
    }
}
