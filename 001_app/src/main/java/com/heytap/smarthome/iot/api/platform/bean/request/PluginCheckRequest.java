/*
 * Carries the inputs of a plugin check on top of BaseNetRequest: a manufacturer code, a product
 * id, a protocol version string and an int jumpType. Besides plain getters and setters it only
 * overrides toString.
 */
package com.heytap.smarthome.iot.api.platform.bean.request;

import com.heytap.smarthome.iot.net.BaseNetRequest;

public class PluginCheckRequest extends BaseNetRequest {
    private int jumpType;
    private String manufacturerCode;
    private String productId;
    private String protocolVersion;

    public PluginCheckRequest() {
    }

    public int getJumpType() {
        return this.jumpType;
    }

    public String getManufacturerCode() {
        return this.manufacturerCode;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProtocolVersion() {
        return this.protocolVersion;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Writes the fields in a different order from their declaration, labels productId as pid, and
     * quotes the three strings but not jumpType. A null string prints as null. For example,
     * manufacturerCode m, jumpType 2, protocolVersion v and productId p give
     * PluginCheckRequest{manufacturerCode='m', jumpType=2, protocolVersion='v', pid='p'}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PluginCheckRequest{manufacturerCode='");
        sb.append(this.manufacturerCode);
        sb.append("', jumpType=");
        sb.append(this.jumpType);
        sb.append(", protocolVersion='");
        sb.append(this.protocolVersion);
        sb.append("', pid='");
        sb.append(this.productId);
        sb.append("'}");
        return sb.toString();
    }
}
