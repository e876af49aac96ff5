/*
 * Status snapshot for one device: its id, online and approval flags, the latest event as a
 * DeviceEventBeanNew, and a list of code and value property pairs. Property values are kept as raw
 * Object, so readers must check the runtime type before casting. The flags read false, and the
 * event and list read null, until set.
 */
package com.heytap.smarthome.iot.api.platform.bean;

import java.util.List;

/**
 * 设备状态
 */
public class MyDeviceStatusBeanNew {
    private boolean approval;
    private String deviceId;
    private DeviceEventBeanNew eventBean;
    private boolean online;
    /**
     * Uses the fully qualified java.util.List even though List is imported; the type is the same.
     * It stays null until setPropertyList is called.
     */
    private java.util.List<MyDevicePropertyNew> propertyList;

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceEventBeanNew getEventBean() {
        return eventBean;
    }

    public List<MyDevicePropertyNew> getPropertyList() {
        return propertyList;
    }

    public boolean isApproval() {
        return approval;
    }

    public boolean isOnline() {
        return online;
    }

    public void setApproval(boolean approval) {
        this.approval = approval;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventBean(DeviceEventBeanNew eventBean) {
        this.eventBean = eventBean;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPropertyList(List<MyDevicePropertyNew> propertyList) {
        this.propertyList = propertyList;
    }

    /**
     * One property reading. value keeps whatever object it was given, unconverted, so its type can
     * differ between codes.
     */
    public static class MyDevicePropertyNew {
        /**
         * 状态信息code
         */
        private String code;
        /**
         * 原始状态信息
         */
        private Object value;

        public String getCode() {
            return code;
        }

        public Object getValue() {
            return value;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

}
