/*
 * Mutable holder for one device event: the device, product and manufacturer it belongs to, the
 * event and service codes, the siid and iid integers, the event time as a long, and a content
 * string. It has no logic of its own; each field has a plain getter and setter, and no value is
 * validated. Numeric fields read 0 and string fields read null until their setters are called.
 */
package com.heytap.smarthome.iot.api.platform.bean;

public class DeviceEventBeanNew {
    private String content; //最后的extra字段

    private String deviceId;//设备id
    private String eventCode;//最后的特征码
    /**
     * Stored as a raw long. This class fixes neither its unit nor its epoch.
     */
    private long eventTime;
    private int iid;
    private String manufacturerCode;//厂商code
    private String productId;
    private String serviceCode;//最后的设备属性
    private int siid;

    public String getContent() {
        return content;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEventCode() {
        return eventCode;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getIid() {
        return iid;
    }

    public String getManufacturerCode() {
        return manufacturerCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public int getSiid() {
        return siid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public void setManufacturerCode(String manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }
}
