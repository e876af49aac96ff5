/*
 * Serializable holder that pairs a Wi-Fi scan entry with a device access type, a
 * jump-to-Wi-Fi-page flag and quick app info. It only stores what callers set, without any checks.
 */
package com.heytap.smarthome.api.autoscan.entity;

import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;

import java.io.Serializable;

public class WifiScanEntity implements Serializable {

    private int deviceAccessType;
    /**
     * Serializing this object also serializes this field and quickAppInfo, so both types must be
     * serializable for that to succeed.
     */
    private WifiEntity wifiEntity;
    private boolean jumpWifiPage;
    private NetworkConfigurationResponse.QuickAppInfo quickAppInfo;

    public int getDeviceAccessType() {
        return deviceAccessType;
    }

    public void setDeviceAccessType(int deviceAccessType) {
        this.deviceAccessType = deviceAccessType;
    }

    public WifiEntity getWifiEntity() {
        return wifiEntity;
    }

    public void setWifiEntity(WifiEntity wifiEntity) {
        this.wifiEntity = wifiEntity;
    }

    public boolean isJumpWifiPage() {
        return jumpWifiPage;
    }

    public void setJumpWifiPage(boolean jumpWifiPage) {
        this.jumpWifiPage = jumpWifiPage;
    }

    public NetworkConfigurationResponse.QuickAppInfo getQuickAppInfo() {
        return quickAppInfo;
    }

    public void setQuickAppInfo(NetworkConfigurationResponse.QuickAppInfo quickAppInfo) {
        this.quickAppInfo = quickAppInfo;
    }

    /**
     * Prints only jumpWifiPage, so the entry, access type and quick app info never appear in this
     * string.
     */
    @Override
    public String toString() {
        return "WifiScanEntity [" +
                "jumpWifiPage=" + jumpWifiPage +
                ']';
    }
}
