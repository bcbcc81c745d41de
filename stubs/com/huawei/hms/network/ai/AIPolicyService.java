/*
 * Stand-in for HMS Network Kit's ai.AIPolicyService (Huawei's SDK is not served here): the switch
 * for the kit's AI policies. It is off until aiEnable is set.
 */
package com.huawei.hms.network.ai;

public final class AIPolicyService {
    public static volatile boolean aiEnable;

    private AIPolicyService() {
    }

    public static boolean isAiEnable() {
        return aiEnable;
    }
}
