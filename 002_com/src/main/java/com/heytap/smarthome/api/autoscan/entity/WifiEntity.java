package com.heytap.smarthome.api.autoscan.entity;

import java.io.Serializable;

/**
 * An access point seen in a Wi-Fi scan: SSID, BSSID, frequency, signal strength and the vendor
 * element it announced, if any.
 */
public class WifiEntity implements Serializable {
    private String ssid;
    private String bssid;
    private int frequency;
    private int rssi;
    private WifiVendorEntity wifiVendorEntity;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public WifiVendorEntity getWifiVendorEntity() {
        return wifiVendorEntity;
    }

    public void setWifiVendorEntity(WifiVendorEntity wifiVendorEntity) {
        this.wifiVendorEntity = wifiVendorEntity;
    }
}
