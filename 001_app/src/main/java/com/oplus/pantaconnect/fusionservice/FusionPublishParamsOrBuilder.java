package com.oplus.pantaconnect.fusionservice;

import com.google.protobuf.MessageOrBuilder;
import com.oplus.pantaconnect.agents.InternalAgentClient;
import com.oplus.pantaconnect.agents.InternalAgentClientOrBuilder;
import com.oplus.pantaconnect.agents.StrategyType;

/**
 * Read view of publish parameters. Distance, duration and interval have no presence check, so
 * unset reads as 0. getDiscoveryStrategyValue keeps numbers the StrategyType enum does not know,
 * which getDiscoveryStrategy reports as UNRECOGNIZED. Unset client, service info and wakeup read
 * as default instances, never null.
 */
public interface FusionPublishParamsOrBuilder extends MessageOrBuilder {

    /**
     * <pre>
     * 可见距离
     * </pre>
     */
    long getDistance();

    /**
     * <pre>
     * 可见时间
     * </pre>
     */
    long getDurationMillis();

    /**
     * <pre>
     * 发布时间间隔
     * </pre>
     */
    int getInterval();

    /**
     * <pre>
     * 发现策略
     * </pre>
     */
    int getDiscoveryStrategyValue();

    /**
     * <pre>
     * 发现策略
     * </pre>
     */
    StrategyType getDiscoveryStrategy();

    /**
     * <pre>
     * 允许息屏发布
     * </pre>
     */
    boolean getScreenOffDiscoverable();

    /**
     * <pre>
     * 是否包含设备名称
     * </pre>
     */
    boolean getIncludeDeviceName();

    /**
     * <pre>
     * 客户端
     * </pre>
     */
    boolean hasClient();

    /**
     * <pre>
     * 客户端
     * </pre>
     */
    InternalAgentClient getClient();

    /**
     * <pre>
     * 客户端
     * </pre>
     */
    InternalAgentClientOrBuilder getClientOrBuilder();

    /**
     * <pre>
     * 服务描述参数
     * </pre>
     */
    boolean hasServiceInfo();

    /**
     * <pre>
     * 服务描述参数
     * </pre>
     */
    ServiceInfoParams getServiceInfo();

    /**
     * <pre>
     * 服务描述参数
     * </pre>
     */
    ServiceInfoParamsOrBuilder getServiceInfoOrBuilder();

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
