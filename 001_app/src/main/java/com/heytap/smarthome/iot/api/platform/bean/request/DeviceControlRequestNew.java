/*
 * Holds a single control command for one device: its device id, a siid and iid, a code, an untyped
 * value and a fromType. Unlike the batch form, fromType has no initializer, so it is 0 until
 * setFromType is called.
 */
package com.heytap.smarthome.iot.api.platform.bean.request;

import com.heytap.smarthome.iot.net.BaseNetRequest;

public class DeviceControlRequestNew extends BaseNetRequest {
    private String code;
    private String deviceId;
    private int fromType;
    private int iid;
    private int siid;
    /**
     * Object lets the value be of any type; the setter stores it as given, with no check.
     */
    private Object value;

    public DeviceControlRequestNew() {
    }

    public String getCode() {
        return this.code;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getFromType() {
        return this.fromType;
    }

    public int getIid() {
        return this.iid;
    }

    public int getSiid() {
        return this.siid;
    }

    public Object getValue() {
        return this.value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public void setSiid(int siid) {
        this.siid = siid;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
