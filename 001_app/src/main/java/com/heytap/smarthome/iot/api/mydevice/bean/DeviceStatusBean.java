/*
 * Status of one device for display on cards. It holds a status text for each card size, a
 * prominent hint and value, online, power and approval flags, room and category, status
 * properties, shortcuts, a timestamp and a version code. Most accessors return fields as stored.
 * getMediumCardStatusText, getNotApprovalText and getRoomName instead build display text with
 * UiUtil.getString, so these three depend on the string resources. setRoomName also logs each
 * assignment.
 */
package com.heytap.smarthome.iot.api.mydevice.bean;

import com.heytap.smarthome.api_iot.R;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.StringUtils;
import com.heytap.smarthome.iot.util.UiUtil;

import java.util.List;

@Deprecated
public class DeviceStatusBean {
    private String deviceId; // 设备 id
    private String mediumCardStatusText; // 中卡操作区文本，卡片状态文案
    private String smallCardStatusText; // 小卡操作区文本，卡片状态文案
    private String homeCardStatusText; // 首页卡片操作区文本，卡片状态文案
    private String overallStatusText;//列表页和全部页面操作区文本，卡片状态文案，
    private String prominentHint; // 重点属性展示标题
    private String prominentValue; // 重点属性展示内容
    private boolean online; // 设备在线状态
    private int state; // 设备状态
    private boolean approval; // 审核状态
    private String categoryCode; // 品类编号
    private String roomName; // 房间名
    private String notApprovalText; // 审核为 false 时返回提示语
    private boolean power; // 设备开关
    private String roomId; // 房间号
    private String prodectId; // productId
    /**
     * The element type is the nested DeviceStatusProperty of MyDevicesStatusNetResponse, so this
     * list uses that response's property model.
     */
    private List<MyDevicesStatusNetResponse.DeviceStatusProperty> statusProperties;
    /**
     * Boxed, like versionCode: both stay null until set, and getTimestamp and getVersionCode
     * return that null as is.
     */
    private Long timestamp;
    private List<DeviceInfoShortcut> shortcuts;
    private  Long versionCode;


    public String getCategoryCode() {
        return this.categoryCode;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getHomeCardStatusText() {
        return this.homeCardStatusText;
    }

    public String getMediumCardStatusText() {
        // The room suffix is added unless one of three cases holds: the medium text equals the
        // no-approval string, the medium text equals the no-network string, or homeCardStatusText
        // (not the medium text) equals the invalid-timestamp string. equals is called on the
        // resource string, so a null field only makes the tests false.
        if (UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_approval)
                .equals(mediumCardStatusText) ||
                UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_network_small)
                        .equals(mediumCardStatusText) ||
                UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_invalid_timestamp)
                        .equals(homeCardStatusText)) {
            // In those three cases the medium text is returned alone, without the " | room"
            // suffix.
            return mediumCardStatusText;
        }
        // For example, medium text "On" and room "Bedroom" give "On | Bedroom". A null medium text
        // gives "null | Bedroom", and an empty room gives "On | " followed by the no-room string.
        return mediumCardStatusText + " | " + getRoomName();
    }

    public String getNotApprovalText() {
        // When StringUtils.isEmpty judges the stored text empty, the generic not-approval resource
        // string is returned in its place.
        if (StringUtils.isEmpty(notApprovalText)) {
            return UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_str_not_approval_text);
        }

        return notApprovalText;
    }

    public String getOverallStatusText() {
        return this.overallStatusText;
    }

    public boolean getPower() {
        return this.power;
    }

    public String getProdectId() {
        return prodectId;
    }

    public String getProminentHint() {
        return this.prominentHint;
    }

    public String getProminentValue() {
        return this.prominentValue;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getRoomName() {
        // An empty room name is replaced by the no-room resource string, and
        // getMediumCardStatusText uses this method for its suffix, so the suffix shows that string
        // too.
        if (StringUtils.isEmpty(roomName)) {
            return UiUtil.getString(R.string.iot_device_sdk_iot_device_sdk_no_room);
        }
        return roomName;
    }

    public List<DeviceInfoShortcut> getShortcuts() {
        return shortcuts;
    }

    public String getSmallCardStatusText() {
        return this.smallCardStatusText;
    }

    public int getState() {
        return this.state;
    }

    public List<MyDevicesStatusNetResponse.DeviceStatusProperty> getStatusProperties() {
        return statusProperties;
    }

    public  Long getTimestamp() {
        return timestamp;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    public boolean isApproval() {
        return this.approval;
    }

    public boolean isOnline() {
        return this.online;
    }

    public void setApproval(boolean approval) {
        this.approval = approval;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHomeCardStatusText(String homeCardStatusText) {
        this.homeCardStatusText = homeCardStatusText;
    }

    /**
     * Stores the raw text; the room suffix is added only when the text is read through
     * getMediumCardStatusText.
     */
    public void setMediumCardStatusText(String mediumCardStatusText) {
        this.mediumCardStatusText = mediumCardStatusText;
    }

    public void setNotApprovalText(String notApprovalText) {
        this.notApprovalText = notApprovalText;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOverallStatusText(String overallStatusText) {
        this.overallStatusText = overallStatusText;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public void setProdectId(String prodectId) {
        this.prodectId = prodectId;
    }

    public void setProminentHint(String prominentHint) {
        this.prominentHint = prominentHint;
    }

    public void setProminentValue(String prominentValue) {
        this.prominentValue = prominentValue;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        // The log line includes the current deviceId. Call setDeviceId before setRoomName, or the
        // line prints did=null.
        IotLogUtil.d("DeviceStatusBean", "set roomName=" + roomName + "  did=" + this.deviceId);
        this.roomName = roomName;
    }

    public void setShortcuts(List<DeviceInfoShortcut> shortcuts) {
        this.shortcuts = shortcuts;
    }

    public void setSmallCardStatusText(String smallCardStatusText) {
        this.smallCardStatusText = smallCardStatusText;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatusProperties(List<MyDevicesStatusNetResponse.DeviceStatusProperty> statusProperties) {
        this.statusProperties = statusProperties;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }


    @Override
    public String toString() {
        // Prints the raw fields. roomName and notApprovalText appear as stored, possibly null,
        // unlike their getters, which substitute resource strings.
        return "DeviceStatusBean{" +
               "deviceId='" + deviceId + '\'' +
               ", mediumCardStatusText='" + mediumCardStatusText + '\'' +
               ", smallCardStatusText='" + smallCardStatusText + '\'' +
               ", homeCardStatusText='" + homeCardStatusText + '\'' +
               ", overallStatusText='" + overallStatusText + '\'' +
               ", prominentHint='" + prominentHint + '\'' +
               ", prominentValue='" + prominentValue + '\'' +
               ", online=" + online +
               ", state=" + state +
               ", approval=" + approval +
               ", categoryCode='" + categoryCode + '\'' +
               ", roomName='" + roomName + '\'' +
               ", notApprovalText='" + notApprovalText + '\'' +
               ", power=" + power +
               ", roomId='" + roomId + '\'' +
               ", prodectId='" + prodectId + '\'' +
               ", statusProperties=" + statusProperties +
               ", timestamp=" + timestamp +
               ", shortcuts=" + shortcuts +
                ", versionCode=" + versionCode +
               '}';
    }


}
