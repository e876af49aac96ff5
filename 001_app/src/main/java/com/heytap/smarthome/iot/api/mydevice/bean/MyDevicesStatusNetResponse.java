/*
 * Models a device-status response on top of BaseNetResponse: a list of device events and a map
 * from string keys to lists of status properties. DeviceEventBean and DeviceStatusProperty are the
 * two element types, and both are plain holders. DeviceStatusProperty also carries a loading flag
 * and a click timestamp that callers can change next to the reported value. The class is marked
 * deprecated.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;
import com.heytap.smarthome.iot.util.IotLogUtil;

import java.util.List;
import java.util.Map;

@Deprecated
public class MyDevicesStatusNetResponse extends BaseNetResponse {
    /**
     * Log tag used by setClickTs in the nested property class.
     */
    private static final String TAG = "MyDevicesStatusResponse";
    private List<DeviceEventBean> deviceEventList;
    /**
     * Each key maps to a list of status properties. The map and its lists are stored and returned
     * as given, with no copying or null checks.
     */
    private Map<String, List<DeviceStatusProperty>> deviceStatus;

    /**
     * siid and iid are ints here, while DeviceStatusProperty holds them as Strings, so matching an
     * event to a property needs a conversion on one side.
     */
    public static class DeviceEventBean {
        private String content;
        private String deviceId;
        /**
         * Primitive, so an event without a time reads as 0 rather than null.
         */
        private long eventTime;
        private int iid;
        private String manufacturerCode;
        private int siid;

        public String getContent() {
            return this.content;
        }

        public String getDeviceId() {
            return this.deviceId;
        }

        public long getEventTime() {
            return this.eventTime;
        }

        public int getIid() {
            return this.iid;
        }

        public String getManufacturerCode() {
            return this.manufacturerCode;
        }

        public int getSiid() {
            return this.siid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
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

        public void setSiid(int siid) {
            this.siid = siid;
        }
    }

    /**
     * The reported value is typed Object, so a caller must check its runtime type before casting
     * it.
     */
    public static class DeviceStatusProperty {
        private String description;
        private String iid;
        private boolean loading;
        /**
         * Boxed Integer that may be null, and unboxing it into an int then throws
         * NullPointerException.
         */
        private Integer position;
        private String property;
        private String siid;
        private Object value;
        /**
         * Starts at 0, meaning no click has been recorded until setClickTs is called.
         */
        private long clickTs = 0;

        public long getClickTs() {
            return clickTs;
        }

        public String getDescription() {
            return this.description;
        }

        public String getIid() {
            return this.iid;
        }

        public Integer getPosition() {
            return this.position;
        }

        public String getProperty() {
            return this.property;
        }

        public String getSiid() {
            return this.siid;
        }

        public Object getValue() {
            return this.value;
        }

        public boolean isLoading() {
            return this.loading;
        }

        /**
         * Logs the new timestamp through IotLogUtil.d with this file's TAG before storing it.
         */
        public void setClickTs(long clickTs) {
            IotLogUtil.d(TAG, "setClickTs ts=" + clickTs);
            this.clickTs = clickTs;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIid(String iid) {
            this.iid = iid;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setSiid(String siid) {
            this.siid = siid;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        @Override // java.lang.Object
        public String toString() {
            // Only property, value, description, position and siid are printed, so iid, loading
            // and clickTs are left out.
            StringBuilder sb = new StringBuilder();
            sb.append("DeviceStatusProperty{property='");
            sb.append(property);
            sb.append('\'');
            sb.append(", value=");
            sb.append(value);
            sb.append(", description='");
            sb.append(description);
            sb.append('\'');
            sb.append(", position=");
            sb.append(position);
            sb.append(", siid=");
            sb.append(siid);
            sb.append('}');
            return sb.toString();
        }
    }

    public List<DeviceEventBean> getDeviceEventList() {
        return this.deviceEventList;
    }

    public Map<String, List<DeviceStatusProperty>> getDeviceStatus() {
        return this.deviceStatus;
    }

    public void setDeviceEventList(List<DeviceEventBean> deviceEventList) {
        this.deviceEventList = deviceEventList;
    }

    public void setDeviceStatus(Map<String, List<DeviceStatusProperty>> deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override // java.lang.Object, com.heytap.smarthome.iot.net.subscriber.BaseNetResponse
    public String toString() {
        // Prints deviceStatus and closes the brace, then appends the BaseNetResponse text after
        // it. deviceEventList does not appear in the result.
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceListStatusResponse{deviceStatus=");
        sb.append(deviceStatus);
        sb.append('}');
        sb.append(super.toString());
        return sb.toString();
    }
}
