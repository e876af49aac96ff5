/*
 * Holds the fields of one listed device: id, name, icon, room, product and manufacturer codes,
 * creation time, category, a nested ComponentExtra and a detail URI. Most members are plain
 * getters and setters. setDetailUri rewrites the URI as it is stored, and toString builds a
 * readable dump of the fields.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import com.heytap.smarthome.iot.util.StringUtils;

/**
 * 我的设备接口返回数据
 */
public class MyDeviceListBean{
    private String deviceId;
    private String deviceName;
    private String icon;
    private String detailUri;
    /**
     * Boxed Long, so it stays null until set, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long createTime;
    private String categoryCode;
    private ComponentExtra componentExtra;
    private String roomName;
    private String roomId;
    private String manufacturerCode;
    private String productId;

    public String getCategoryCode() {
        return categoryCode;
    }

    public ComponentExtra getComponentExtra() {
        return componentExtra;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public String getDetailUri() {
        return this.detailUri;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getManufacturerCode() {
        return this.manufacturerCode;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setComponentExtra(ComponentExtra componentExtra) {
        this.componentExtra = componentExtra;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Stores the URI with its "bridgepage" segment renamed. It becomes "native" when the URI also
     * contains launch_action=action_all_plugin_local_page, and "corebus" otherwise. URIs without
     * "bridgepage" are stored as given. String.replace swaps every occurrence, so
     * "a/bridgepage?launch_action=action_all_plugin_local_page" becomes
     * "a/native?launch_action=action_all_plugin_local_page", while "a/bridgepage?x=1" becomes
     * "a/corebus?x=1".
     */
    public void setDetailUri(String detailUri) {
        // When StringUtils.isEmpty reports the input empty, the method returns before any
        // assignment, so the field keeps whatever it held before (null on a new object).
        if (StringUtils.isEmpty(detailUri)) {
            return;
        }
        if (detailUri.contains("bridgepage")) {
            // The launch_action check is made only inside the "bridgepage" branch and decides
            // which replacement word is used.
            if (detailUri.contains("launch_action=action_all_plugin_local_page")) {
                this.detailUri = detailUri.replace("bridgepage", "native");
            } else {
                this.detailUri = detailUri.replace("bridgepage", "corebus");
            }
        } else {
            this.detailUri = detailUri;
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override // java.lang.Object
    public String toString() {
        // String fields are wrapped in single quotes, while createTime and componentExtra are
        // appended bare, so an unset one prints as null. roomId is not part of the output.
        StringBuilder sb = new StringBuilder();
        sb.append("MyDeviceListBean{deviceId='");
        sb.append(deviceId);
        sb.append('\'');
        sb.append(", deviceName='");
        sb.append(deviceName);
        sb.append('\'');
        sb.append(", icon='");
        sb.append(icon);
        sb.append('\'');
        sb.append(", detailUri='");
        sb.append(detailUri);
        sb.append('\'');
        sb.append(", createTime=");
        sb.append(createTime);
        sb.append(", categoryCode='");
        sb.append(categoryCode);
        sb.append('\'');
        sb.append(", componentExtra=");
        sb.append(componentExtra);
        sb.append(", roomName='");
        sb.append(roomName);
        sb.append('\'');
        sb.append(", manufacturerCode='");
        sb.append(manufacturerCode);
        sb.append('\'');
        sb.append(", productId='");
        sb.append(productId);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
