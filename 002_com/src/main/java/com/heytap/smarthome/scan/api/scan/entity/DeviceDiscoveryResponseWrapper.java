/*
 * Holds a DeviceDiscoveryResponse together with the local scan results it relates to, grouped by
 * channel: a Wi-Fi list, two Bluetooth lists and an SSDP list. Each list starts empty, so a getter
 * returns an empty list rather than null unless a setter has stored null.
 */
package com.heytap.smarthome.scan.api.scan.entity;

import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceDiscoveryResponseWrapper implements Serializable {
    private DeviceDiscoveryResponse response;

    private List<WifiScanEntity> wifiList = new ArrayList<>();

    /**
     * blueList1 and blueList2 share one element type, and nothing in this class tells them apart,
     * so callers decide which results go into which list.
     */
    private List<BlueScanEntity> blueList1 = new ArrayList<>();

    private List<BlueScanEntity> blueList2 = new ArrayList<>();

    private List<SSDPScanEntity> ssdpList = new ArrayList<>();

    public DeviceDiscoveryResponse getResponse() {
        return response;
    }

    public void setResponse(DeviceDiscoveryResponse response) {
        this.response = response;
    }

    public List<WifiScanEntity> getWifiList() {
        return wifiList;
    }

    /**
     * The setters store the caller's list reference without copying it, and the getters return the
     * live list, so changes through either reference are seen by both.
     */
    public void setWifiList(List<WifiScanEntity> wifiList) {
        this.wifiList = wifiList;
    }

    public List<BlueScanEntity> getBlueList1() {
        return blueList1;
    }

    public void setBlueList1(List<BlueScanEntity> blueList1) {
        this.blueList1 = blueList1;
    }

    public List<BlueScanEntity> getBlueList2() {
        return blueList2;
    }

    public void setBlueList2(List<BlueScanEntity> blueList2) {
        this.blueList2 = blueList2;
    }

    public List<SSDPScanEntity> getSsdpList() {
        return ssdpList;
    }

    public void setSsdpList(List<SSDPScanEntity> ssdpList) {
        this.ssdpList = ssdpList;
    }
}
