/*
 * Response whose data is a list of DeviceBean entries. Each entry gives a device id, a MAC
 * address, an attachment string and a series string through plain getters and setters.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

import java.util.List;

public class GetBindedDevicesBean extends BaseNetResponse {

    /**
     * Null until set or filled from a response. getData returns this same list, so changes made
     * through it affect this response.
     */
    private List<DeviceBean> data;

    public List<DeviceBean> getData() {
        return data;
    }

    public void setData(List<DeviceBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class with no toString. Code that creates one needs an enclosing instance,
     * for example outer.new DeviceBean().
     */
    public class DeviceBean {
        private String deviceId;
        private String mac;
        private String attachment;
        private String series;

        public String getAttachment() {
            return attachment;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getMac() {
            return mac;
        }

        public String getSeries() {
            return series;
        }

        public void setAttachment(String attachment) {
            this.attachment = attachment;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setSeries(String series) {
            this.series = series;
        }
    }
}
