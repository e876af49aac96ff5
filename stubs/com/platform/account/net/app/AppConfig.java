// Stand-in for the account network library's settings (the account servers are not rebuilt):
// environment, log level, region and scheme of the account requests.
package com.platform.account.net.app;

import com.platform.account.net.log.CloudLogLevel;

public class AppConfig {
    private final AppEnv appEnv;
    private final CloudLogLevel logLevel;
    private final String region;
    private final boolean https;

    private AppConfig(Builder builder) {
        this.appEnv = builder.appEnv;
        this.logLevel = builder.logLevel;
        this.region = builder.region;
        this.https = builder.https;
    }

    public AppEnv getAppEnv() { return appEnv; }
    public CloudLogLevel getLogLevel() { return logLevel; }
    /** No log provider is plugged in: the library logs through its own log class. */
    public Object getLogProvider() { return null; }
    public String getRegion() { return region; }
    public boolean isHttps() { return https; }
    /** No business headers are plugged in: the requests take the app's default headers. */
    public app.config.DeviceInfo2 getBizHeaderManager() { return null; }
    /** No extra HTTP client settings are plugged in. */
    public Object getOkHttpClientConfig() { return null; }
    /** No extra Retrofit settings are plugged in. */
    public Object getRetrofitConfig() { return null; }

    public static class Builder {
        private AppEnv appEnv = AppEnv.RELEASE;
        private CloudLogLevel logLevel = CloudLogLevel.LEVEL_NONE;
        private String region;
        private boolean https = true;

        public Builder setAppEnv(AppEnv appEnv) { this.appEnv = appEnv; return this; }
        public Builder setLogLevel(CloudLogLevel logLevel) { this.logLevel = logLevel; return this; }
        public Builder setRegion(String region) { this.region = region; return this; }
        public Builder setHttps(boolean https) { this.https = https; return this; }

        public AppConfig build() { return new AppConfig(this); }
    }
}
