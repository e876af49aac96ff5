// Stand-in for the account SDK's AcAccountConfig (the account sign-in service is not rebuilt):
// the app id, app key and request timeout that the program's account code reads.
package com.platform.usercenter.account.ams;

public class AcAccountConfig {
    /** Milliseconds an account request may take before it is given up. */
    public static final long DEFAULT_REQ_TIMEOUT = 10_000L;

    public String appId;
    public String appKey;
    public long timeout = DEFAULT_REQ_TIMEOUT;
    /** Whether the app signs in through the second brand's account app; off unless set. */
    public boolean isOpHeytap;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public long getTimeout() {
        return timeout;
    }

    public static class Builder {
        private final AcAccountConfig config = new AcAccountConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public AcAccountConfig create() {
            return config;
        }
    }
}
