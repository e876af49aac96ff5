/*
 * Serializable result of a device jump request. It holds how to jump (jump type, page type,
 * control path, package name) and the device's id, name and position. The class has only a
 * no-argument constructor and setters, so every field starts unset: the Integer fields as null and
 * pageType as 0. toString leaves out controlPath, deviceId and deviceName.
 */
package com.heytap.smarthome.scan.server.bo;

import java.io.Serializable;

/**
 * @description: 设备跳转请求返回类
 */
public class DeviceJumpResult implements Serializable {

    /**
     * 跳转配网界面所需的key
     */
    private Integer position;
    /**
     * 跳转类型
     */
    private Integer jumpType;
    /**
     * controlPath   quickapp url
     * or
     * native bridge
     */
    private String controlPath;
    /**
     * deviceId
     */
    private String deviceId;
    /**
     * quickapp包名
     * 用于拉取quickapp
     */
    private String packageName;
    /**
     * 页面类型
     */
    private int pageType;
    /**
     * 配网所需的deviceName
     */
    private String deviceName;

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
     * the fields changes it.
     */
    public DeviceJumpResult() {
    }

    public Integer getJumpType() {
        return jumpType;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getControlPath() {
        return controlPath;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setControlPath(String controlPath) {
        this.controlPath = controlPath;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // pageType is printed under the key pagetype.
        return "DeviceJumpResult{" +
                "position=" + position +
                ", jumpType=" + jumpType +
                ", pagetype=" + pageType +
                ", packageName=" + packageName +
                '}';
    }
}
