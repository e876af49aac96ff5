/*
 * Holds the device-status response: a data object with a list of per-device statuses and a list of
 * device events. Each DeviceStatusBeanNew carries flags, card texts, shortcuts and services, and
 * each service holds a list of PropertiesBean. Most accessors return the stored field as is.
 * getMediumCardStatusText, getRoomName and getNotApprovalText instead build display text from
 * UiUtil string resources, and fall back to a localized default when the stored value is empty.
 * getMediumCardStatusText calls getRoomName and also reads homeCardStatusText, so both fields
 * affect its result.
 */
package com.heytap.smarthome.iot.api.platform.bean;

import com.heytap.smarthome.api_iot.R;
import com.heytap.smarthome.iot.api.mydevice.bean.DeviceInfoShortcut;
import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;
import com.heytap.smarthome.iot.util.StringUtils;
import com.heytap.smarthome.iot.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class NetResponseDevicesStatusNew extends BaseNetResponse {
    private static final String TAG = "MyDevicesStatusResponse";
    /**
     * Stays null until setData is called, so callers must check getData before reading devices or
     * events.
     */
    private dataBean data;

    /**
     * One device's entry in the response. Plain fields are returned unchanged, while the three
     * derived getters depend on the app's current string resources.
     */
    public static class DeviceStatusBeanNew {
        private boolean approval;
        private boolean online;
        private String roomId;
        private String deviceId;
        private String prodectId;
        private String categoryCode;
        private String overallStatusText;
        private String mediumCardStatusText;
        private String smallCardStatusText;
        private String homeCardStatusText;
        private String prominentHint;
        private String prominentValue;
        private String roomName;
        private String notApprovalText;
        private boolean power;
        private ArrayList<DeviceInfoShortcut> shortcuts;
        /**
         * Each service groups its PropertiesBean entries under a siid, and the list is returned by
         * reference without copying.
         */
        private List<ServicesBeanNew> services;
        private int state;

        public boolean isApproval() {
            return this.approval;
        }

        public void setApproval(boolean approval) {
            this.approval = approval;
        }

        public String getCategoryCode() {
            return this.categoryCode;
        }

        public void setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
        }

        public String getDeviceId() {
            return this.deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getHomeCardStatusText() {
            return this.homeCardStatusText;
        }

        public void setHomeCardStatusText(String homeCardStatusText) {
            this.homeCardStatusText = homeCardStatusText;
        }

        /**
         * Adds the room to the medium card text unless the text marks a special state. Example:
         * medium text "On" with an empty roomName gives "On | " followed by the localized no-room
         * string. If the medium text is null and no special case matches, concatenation yields
         * "null | " plus the room.
         */
        public String getMediumCardStatusText() {
            String statusText = this.mediumCardStatusText;
            // Status texts for unapproved, offline or invalid-timestamp devices are shown without the room name
            if (UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_approval).equals(statusText) || UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_network_small).equals(statusText) || UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_invalid_timestamp).equals(this.homeCardStatusText)) {
                return statusText;
            }
            // Uses getRoomName rather than the field, so a missing room still shows the localized
            // no-room label.
            return this.mediumCardStatusText + " | " + getRoomName();
        }

        public void setMediumCardStatusText(String mediumCardStatusText) {
            this.mediumCardStatusText = mediumCardStatusText;
        }

        /**
         * Returns the server text when StringUtils.isEmpty reports it non-empty, otherwise the
         * localized default not-approval text.
         */
        public String getNotApprovalText() {
            if (StringUtils.isEmpty(this.notApprovalText)) {
                return UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_not_approval_text);
            }
            return this.notApprovalText;
        }

        public void setNotApprovalText(String notApprovalText) {
            this.notApprovalText = notApprovalText;
        }

        public String getOverallStatusText() {
            return this.overallStatusText;
        }

        public void setOverallStatusText(String overallStatusText) {
            this.overallStatusText = overallStatusText;
        }

        /**
         * Named getPower rather than isPower; setPower is its matching setter.
         */
        public boolean getPower() {
            return this.power;
        }

        public void setPower(boolean power) {
            this.power = power;
        }

        public String getProdectId() {
            return this.prodectId;
        }

        public void setProdectId(String prodectId) {
            this.prodectId = prodectId;
        }

        public String getProminentHint() {
            return this.prominentHint;
        }

        public void setProminentHint(String prominentHint) {
            this.prominentHint = prominentHint;
        }

        public String getProminentValue() {
            return this.prominentValue;
        }

        public void setProminentValue(String prominentValue) {
            this.prominentValue = prominentValue;
        }

        public String getRoomId() {
            return this.roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        /**
         * Falls back to the localized no-room string when the stored name is empty.
         * getMediumCardStatusText shows this same value after the separator.
         */
        public String getRoomName() {
            if (StringUtils.isEmpty(this.roomName)) {
                return UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_room);
            }
            return this.roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public List<ServicesBeanNew> getServices() {
            return this.services;
        }

        public void setServices(List<ServicesBeanNew> services) {
            this.services = services;
        }

        public ArrayList<DeviceInfoShortcut> getShortcuts() {
            return this.shortcuts;
        }

        public void setShortcuts(ArrayList<DeviceInfoShortcut> shortcuts) {
            this.shortcuts = shortcuts;
        }

        public String getSmallCardStatusText() {
            return this.smallCardStatusText;
        }

        public void setSmallCardStatusText(String smallCardStatusText) {
            this.smallCardStatusText = smallCardStatusText;
        }

        public int getState() {
            return this.state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isOnline() {
            return this.online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }
    }

    /**
     * Response payload with two independent lists. Either one stays null if it is never set.
     */
    public static class dataBean {
        private List<DeviceEventBeanNew> deviceEventList;
        private List<DeviceStatusBeanNew> devices;

        public List<DeviceStatusBeanNew> getDevices() {
            return this.devices;
        }

        public void setDevices(List<DeviceStatusBeanNew> devices) {
            this.devices = devices;
        }

        public List<DeviceEventBeanNew> getDeviceEventList() {
            return this.deviceEventList;
        }

        public void setDeviceEventList(List<DeviceEventBeanNew> deviceEventList) {
            this.deviceEventList = deviceEventList;
        }
    }

    public dataBean getData() {
        return this.data;
    }

    public void setData(dataBean data) {
        this.data = data;
    }
}
