package com.oplus.pantaconnect.fusionservice;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read view of wakeup parameters. getPullUpStrategyValue keeps numbers that getPullUpStrategy
 * reports as UNRECOGNIZED. Each config getter returns a default instance when its has method is
 * false.
 */
public interface FusionWakeupParamsOrBuilder extends MessageOrBuilder {

    /**
     * <pre>
     * 唤醒的模式
     * </pre>
     */
    int getPullUpStrategyValue();

    /**
     * <pre>
     * 唤醒的模式
     * </pre>
     */
    PullUpStrategyType getPullUpStrategy();

    /**
     * <pre>
     * 业务trace标签
     * </pre>
     */
    String getTraceId();

    /**
     * <pre>
     * 业务trace标签
     * </pre>
     */
    ByteString
    getTraceIdBytes();

    /**
     * <pre>
     * Activity 参数
     * </pre>
     */
    boolean hasActivityConfig();

    /**
     * <pre>
     * Activity 参数
     * </pre>
     */
    ActivityConfig getActivityConfig();

    /**
     * <pre>
     * Activity 参数
     * </pre>
     */
    ActivityConfigOrBuilder getActivityConfigOrBuilder();

    /**
     * <pre>
     * Service 参数
     * </pre>
     */
    boolean hasServiceConfig();

    /**
     * <pre>
     * Service 参数
     * </pre>
     */
    ServiceConfig getServiceConfig();

    /**
     * <pre>
     * Service 参数
     * </pre>
     */
    ServiceConfigOrBuilder getServiceConfigOrBuilder();

    /**
     * <pre>
     * CP 参数
     * </pre>
     */
    boolean hasCpConfig();

    /**
     * <pre>
     * CP 参数
     * </pre>
     */
    ContentProviderConfig getCpConfig();

    /**
     * <pre>
     * CP 参数
     * </pre>
     */
    ContentProviderConfigOrBuilder getCpConfigOrBuilder();

    /**
     * <pre>
     * Broadcast 参数
     * </pre>
     */
    boolean hasBroadcastConfig();

    /**
     * <pre>
     * Broadcast 参数
     * </pre>
     */
    BroadcastConfig getBroadcastConfig();

    /**
     * <pre>
     * Broadcast 参数
     * </pre>
     */
    BroadcastConfigOrBuilder getBroadcastConfigOrBuilder();

    /**
     * The activity, service, CP and broadcast configs are alternatives: at most one is set,
     * setting one clears the others, and this returns NOT_SET when none is.
     */
    public FusionWakeupParams.ComponentConfigCase getComponentConfigCase();
}
