package com.oplus.pantaconnect.fusionservice;

import com.google.protobuf.MessageOrBuilder;
import com.oplus.pantaconnect.agents.InternalAgentClient;
import com.oplus.pantaconnect.agents.InternalAgentClientOrBuilder;
import com.oplus.pantaconnect.agents.StrategyType;

/**
 * Read view of discovery parameters. Unset message fields read as default instances, so use the
 * matching has method to tell absent from empty. getMinRssi reads 0 when unset, and only
 * hasMinRssi separates that from a real threshold of 0.
 */
public interface FusionDiscoveryParamsOrBuilder extends MessageOrBuilder {

    /**
     * <pre>
     * 发现超时时间
     * </pre>
     */
    long getDurationMillis();

    /**
     * <pre>
     * 扫描回调上报的设备最小绝对信号质量
     * </pre>
     */
    boolean hasMinRssi();

    /**
     * <pre>
     * 扫描回调上报的设备最小绝对信号质量
     * </pre>
     */
    int getMinRssi();

    /**
     * There is no presence check for this field, so an unset interval reads as 0.
     */
    int getInterval();

    /**
     * <pre>
     * 扫描策略类型
     * </pre>
     */
    int getDiscoveryStrategyValue();

    /**
     * <pre>
     * 扫描策略类型
     * </pre>
     */
    StrategyType getDiscoveryStrategy();

    /**
     * <pre>
     * 是否在屏幕息屏期间发现
     * </pre>
     */
    boolean getScreenOffDiscoverable();

    /**
     * When this is false, getClient returns a default instance rather than null.
     */
    boolean hasClient();

    InternalAgentClient getClient();

    InternalAgentClientOrBuilder getClientOrBuilder();

    /**
     * <pre>
     * 具体的扫描结果回调类型
     * </pre>
     */
    boolean hasCallbackType();

    /**
     * <pre>
     * 具体的扫描结果回调类型
     * </pre>
     */
    int getCallbackTypeValue();

    /**
     * <pre>
     * 具体的扫描结果回调类型
     * </pre>
     */
    ScanCallbackTypeParams getCallbackType();

    /**
     * <pre>
     * 扫描Filter
     * </pre>
     */
    boolean hasDiscoveryFilter();

    /**
     * <pre>
     * 扫描Filter
     * </pre>
     */
    DiscoveryFilterParams getDiscoveryFilter();

    /**
     * <pre>
     * 扫描Filter
     * </pre>
     */
    DiscoveryFilterParamsOrBuilder getDiscoveryFilterOrBuilder();

    /**
     * <pre>
     * 是否采用sticky的方式返回扫描结果
     * </pre>
     */
    boolean getAcceptStickyResult();

    /**
     * <pre>
     * 缓存结果的存活时间
     * </pre>
     */
    long getStickyTTL();

    /**
     * <pre>
     * 唤醒配置项
     * </pre>
     */
    boolean hasWakeup();

    /**
     * <pre>
     * 唤醒配置项
     * </pre>
     */
    FusionWakeupParams getWakeup();

    /**
     * <pre>
     * 唤醒配置项
     * </pre>
     */
    FusionWakeupParamsOrBuilder getWakeupOrBuilder();
}
