/*
 * Singleton that decides once, at construction, whether the AI connect-timeout policy is active,
 * then returns timeouts from that policy or -1. Calling register always adds the model under the
 * connecttimeout.model key, and adds the policy only when active.
 */
package unnamed;

import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.ai.AIPolicyService;
import com.huawei.hms.network.conf.api.ConfigAPI;

public class ConnectTimeoutConfig {

    // The AI connect-timeout policy is only used when AI is enabled and the remote switch is on.
    public ConnectTimeoutConfig() {
        enabled = AIPolicyService.isAiEnable() && StringUtils.stringToBoolean(String.valueOf(
                ConfigAPI.getValue("ai_connecttimeout_switch")), false);
        if (enabled) {
            // The model field initializer runs before this constructor body, so the policy gets
            // the same model instance that register adds.
            this.aiPolicy = new ConnectTimeoutPolicy(model);
        }
    }

    public static ConnectTimeoutConfig getInstance() {
        return Holder.INSTANCE;
    }

    public int getConnectTimeout() {
        // -1 means no AI timeout, because the switch was off at construction.
        if (!enabled)
            return -1;
        return aiPolicy.getConnectTimeout();
    }

    public void register() {
        ModelManager.getInstance().registerModel("connecttimeout.model", model);
        if (enabled) {
            PolicyManager.getInstance().registerPolicy("connecttimeout.model", aiPolicy);
        }
    }

    public abstract static class Holder {
        public static final ConnectTimeoutConfig INSTANCE = new ConnectTimeoutConfig();
    }

    public boolean enabled = false;

    public ConnectTimeoutPolicy aiPolicy;
    public ConnectTimeoutModel model = new ConnectTimeoutModel();
}
