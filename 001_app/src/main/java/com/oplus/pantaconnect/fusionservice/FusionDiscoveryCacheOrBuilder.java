package com.oplus.pantaconnect.fusionservice;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read view of one cached discovery entry. getParams returns an empty default instance when
 * hasParams is false, so check hasParams before relying on its values.
 */
public interface FusionDiscoveryCacheOrBuilder extends MessageOrBuilder {

    /**
     * <pre>
     * 服务Id
     * </pre>
     */
    String getServiceId();

    /**
     * <pre>
     * 服务Id
     * </pre>
     */
    ByteString
    getServiceIdBytes();

    /**
     * <pre>
     * 是否已经暂停过发现
     * </pre>
     */
    boolean getPauseScan();

    /**
     * <pre>
     * 原始的参数
     * </pre>
     */
    boolean hasParams();

    /**
     * <pre>
     * 原始的参数
     * </pre>
     */
    FusionDiscoveryParams getParams();

    /**
     * <pre>
     * 原始的参数
     * </pre>
     */
    FusionDiscoveryParamsOrBuilder getParamsOrBuilder();
}
