/*
 * Stand-in for the settings base of Network Kit's file manager (not in the tree): timeouts, retry
 * count and ping interval, with -100 for a value not set, and the builder they come from.
 */
package unnamed;

import java.io.Serializable;

public abstract class BaseConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public final long callTimeout;
    public final long connectTimeout;
    public final long readTimeout;
    public final long writeTimeout;
    public final int retryTimes;
    public final long pingInterval;

    protected BaseConfig(BaseConfigBuilder builder) {
        this.callTimeout = builder.callTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.retryTimes = builder.retryTimes;
        this.pingInterval = builder.pingInterval;
    }

    public long getCallTimeout() {
        return callTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public long getPingInterval() {
        return pingInterval;
    }

    public static class BaseConfigBuilder {
        public long callTimeout = -100L;
        public long connectTimeout = -100L;
        public long readTimeout = -100L;
        public long writeTimeout = -100L;
        public int retryTimes = -100;
        public long pingInterval = -100L;

        public BaseConfigBuilder() {
        }

        public BaseConfigBuilder(BaseConfig config) {
            this.callTimeout = config.callTimeout;
            this.connectTimeout = config.connectTimeout;
            this.readTimeout = config.readTimeout;
            this.writeTimeout = config.writeTimeout;
            this.retryTimes = config.retryTimes;
            this.pingInterval = config.pingInterval;
        }

        public BaseConfigBuilder setCallTimeout(long callTimeout) {
            this.callTimeout = callTimeout;
            return this;
        }

        public BaseConfigBuilder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public BaseConfigBuilder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public BaseConfigBuilder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public BaseConfigBuilder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public BaseConfigBuilder setPingInterval(long pingInterval) {
            this.pingInterval = pingInterval;
            return this;
        }
    }
}
