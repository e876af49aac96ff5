/*
 * Collects DNS client settings through a chained Builder and copies them into a value object with
 * final fields. Each setter stores one value and returns the builder, and build() hands the
 * builder to the private constructor, which copies every field across. Neither the setters nor
 * build() check anything, so unset fields arrive as null, or false for the sync flag, except
 * heyTapId, which starts as an empty string.
 */
package com.heytap.httpdns.webkit.extension.api;

import com.heytap.httpdns.webkit.extension.util.DnsEnv;
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel;
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook;
import com.heytap.httpdns.webkit.extension.util.IHttpHandler;
import com.heytap.httpdns.webkit.extension.util.StatConfig;

/**
 * 针对NearX的个性化配置
 */
public class ConfigNearX {

    /**
     * These fields are assigned only in the constructor, but the objects they refer to are the
     * same ones the builder held and are not copied.
     */
    public final String productId;

    public final String heyTapId;
    public final String region;
    public final IDnsLogHook logHook;
    public final DnsEnv apiEnv;
    /**
     * Filled from the builder's httpHandler field, which setRequestHandler sets; the name differs
     * between the two classes.
     */
    public final IHttpHandler requestHandler;
    public final DnsLogLevel logLevel;
    public final boolean isSyncUpdateDnsList;
    public final StatConfig statConfig;

    /**
     * Reads the builder's values once, so setters called on the same builder afterwards leave this
     * instance unchanged, and each build() call yields a separate snapshot.
     */
    private ConfigNearX(Builder builder) {
        this.productId = builder.productId;
        this.heyTapId = builder.heyTapId;
        this.region = builder.region;
        this.statConfig = builder.statConfig;
        this.requestHandler = builder.httpHandler;
        this.isSyncUpdateDnsList = builder.isSyncUpdateDnsList;
        this.apiEnv = builder.apiEnv;
        this.logHook = builder.logHook;
        this.logLevel = builder.logLevel;
    }

    public static class Builder {

        private String productId;
        /**
         * Starts as an empty string rather than null, so a config built without setHeyTapId still
         * holds a non-null value.
         */
        private String heyTapId = "";
        private String region;
        private IDnsLogHook logHook;
        private DnsEnv apiEnv;
        private IHttpHandler httpHandler;
        private DnsLogLevel logLevel;
        private boolean isSyncUpdateDnsList;
        private StatConfig statConfig;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setHeyTapId(String heyTapId) {
            this.heyTapId = heyTapId;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setLogHook(IDnsLogHook hook) {
            this.logHook = hook;
            return this;
        }

        public Builder setUpdateDnsListSync(boolean isSync) {
            this.isSyncUpdateDnsList = isSync;
            return this;
        }

        public Builder setStatConfig(StatConfig statConfig) {
            this.statConfig = statConfig;
            return this;
        }

        public Builder setLogLevel(DnsLogLevel level) {
            this.logLevel = level;
            return this;
        }

        public Builder setApiEnv(DnsEnv apiEnv) {
            this.apiEnv = apiEnv;
            return this;
        }

        public Builder setRequestHandler(IHttpHandler httpHandler) {
            this.httpHandler = httpHandler;
            return this;
        }

        public ConfigNearX build() {
            return new ConfigNearX(this);
        }

    }
}
