/*
 * Request body for subscribing to device property changes: one client id plus a list of
 * DeviceSubscribeBean entries, each pairing a device id with the topics to watch on it. Callers
 * fill it through the setters, and toString logs only the number of entries, not their contents.
 */
package com.heytap.smarthome.iot.api.comm.bean;

import com.heytap.smarthome.iot.net.BaseNetRequest;

import java.util.List;

/**
 * 订阅设备属性变化
 */
public class SubscribeDevicesRequest extends BaseNetRequest {
    /**
     * 本地服务端或服务唯一ID，例如 mqtt ClientID
     */
    private String clientId;
    /**
     * 订阅相关数据列表
     */
    private List<DeviceSubscribeBean> deviceSubBos;

    public String getClientId() {
        return clientId;
    }

    public List<DeviceSubscribeBean> getDeviceSubBos() {
        return deviceSubBos;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDeviceSubBos(List<DeviceSubscribeBean> deviceSubBos) {
        this.deviceSubBos = deviceSubBos;
    }


    @Override
    public String toString() {
        // Prints the entry count rather than the entries, for example "deviceSubBos size=3" for
        // three devices, followed by a space and the superclass string.
        return "SubscribeRequestHttp{" +
               "clientId='" + clientId + '\'' +
               ", deviceSubBos size=" + deviceSubBos.size() +
               '}' + " " + super.toString();
    }


    /**
     * Static nested, so entries can be built without an enclosing request. Each entry covers one
     * device, and topics lists the properties to subscribe to for that device.
     */
    public static class DeviceSubscribeBean {
        /**
         * 设备唯一ID
         */
        private String deviceId;
        /**
         * 订阅相关属性
         */
        private List<String> topics;

        public String getDeviceId() {
            return deviceId;
        }

        public List<String> getTopics() {
            return topics;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setTopics(List<String> topics) {
            this.topics = topics;
        }
    }
}
