/*
 * Pairs a DeviceDiscoveryBo with the raw scan entity that found the device, which is Wi-Fi,
 * Bluetooth or SSDP, plus a timestamp, an order value and a visibility flag. The type stored in
 * discoveryBo decides which entity field is meaningful. equals and hashCode both branch on that
 * type and look only at the identity keys of the matching entity, so two wrappers for the same
 * device compare equal even when their other fields differ. Callers should set discoveryBo and the
 * entity that matches its type before comparing wrappers.
 */
package com.heytap.smarthome.scan.api.scan.entity;

import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryBo;
import com.heytap.smarthome.scan.util.HeythingsConstants;

import java.io.Serializable;

public class DiscoveryBoWrapper implements Serializable {
    private static final String TAG = DiscoveryBoWrapper.class.getSimpleName();
    private DeviceDiscoveryBo discoveryBo;

    private WifiScanEntity wifiScanEntity;

    private BlueScanEntity blueScanEntity;
    private SSDPScanEntity ssdpScanEntity;

    private long timeStamp;
    /**
     * This is a boxed Integer, so it is null until it is set, and unboxing it in a numeric
     * comparison would then throw.
     */
    private Integer frequencyOrder;
    /**
     * Starts true, so a new wrapper counts as shown until setShow(false) is called.
     */
    private boolean isShow = true;

    public DeviceDiscoveryBo getDiscoveryBo() {
        return discoveryBo;
    }

    public void setDiscoveryBo(DeviceDiscoveryBo discoveryBo) {
        this.discoveryBo = discoveryBo;
    }

    public WifiScanEntity getWifiScanEntity() {
        return wifiScanEntity;
    }

    public void setWifiScanEntity(WifiScanEntity wifiScanEntity) {
        this.wifiScanEntity = wifiScanEntity;
    }

    public BlueScanEntity getBlueScanEntity() {
        return blueScanEntity;
    }

    public void setBlueScanEntity(BlueScanEntity blueScanEntity) {
        this.blueScanEntity = blueScanEntity;
    }

    public SSDPScanEntity getSsdpScanEntity() {
        return ssdpScanEntity;
    }

    public void setSsdpScanEntity(SSDPScanEntity ssdpScanEntity) {
        this.ssdpScanEntity = ssdpScanEntity;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getFrequencyOrder() {
        return frequencyOrder;
    }

    public void setFrequencyOrder(Integer frequencyOrder) {
        this.frequencyOrder = frequencyOrder;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal only when both have the same scan type and that type's keys
        // match: SSID and BSSID for AP, name and address for BLUE, uuid for SSDP. Mixed types, any
        // other type, or an argument that is not a wrapper all give false. Both sides'
        // discoveryBo, the matching entity, its inner entity and the argument's key values are
        // dereferenced without checks, so each must be non-null.
        if(obj instanceof DiscoveryBoWrapper){
            DiscoveryBoWrapper instance = (DiscoveryBoWrapper)obj;
            // For example, two access points with the same SSID but different BSSIDs reach this
            // branch yet fall through to false, so they stay separate entries.
            if(instance.getDiscoveryBo().getType() == HeythingsConstants.SCAN_TYPE_AP &&
                    getDiscoveryBo().getType() == HeythingsConstants.SCAN_TYPE_AP){
                if(instance.getWifiScanEntity().getWifiEntity().getSsid().equals(getWifiScanEntity().getWifiEntity().getSsid())){
                    if(instance.getWifiScanEntity().getWifiEntity().getBssid().equals(getWifiScanEntity().getWifiEntity().getBssid())){
                        return true;
                    }
                }
            }else if(instance.getDiscoveryBo().getType() == HeythingsConstants.SCAN_TYPE_BLUE &&
                    getDiscoveryBo().getType() == HeythingsConstants.SCAN_TYPE_BLUE){
                if(instance.getBlueScanEntity().getBlueEntity().getBlueName().equals(getBlueScanEntity().getBlueEntity().getBlueName())){
                    if(instance.getBlueScanEntity().getBlueEntity().getBlueAddress().equals(getBlueScanEntity().getBlueEntity().getBlueAddress())){
                        return true;
                    }
                }
            }else if(instance.getDiscoveryBo().getType() == HeythingsConstants.SCAN_TYPE_SSDP &&
                    getDiscoveryBo().getType() == HeythingsConstants.SCAN_TYPE_SSDP){
                if(instance.getSsdpScanEntity().getEntity().getUuid().equals(getSsdpScanEntity().getEntity().getUuid())){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This method mirrors the keys that equals uses, so equal wrappers hash alike. Unlike
        // equals, it tolerates null parts: a null discoveryBo or a missing matching entity hashes
        // to 0.
        if (discoveryBo == null) {
            return 0;
        }
        if (discoveryBo.getType() == HeythingsConstants.SCAN_TYPE_AP
                && wifiScanEntity != null && wifiScanEntity.getWifiEntity() != null) {
            return keyHash(wifiScanEntity.getWifiEntity().getSsid(), wifiScanEntity.getWifiEntity().getBssid());
        } else if (discoveryBo.getType() == HeythingsConstants.SCAN_TYPE_BLUE
                && blueScanEntity != null && blueScanEntity.getBlueEntity() != null) {
            return keyHash(blueScanEntity.getBlueEntity().getBlueName(), blueScanEntity.getBlueEntity().getBlueAddress());
        } else if (discoveryBo.getType() == HeythingsConstants.SCAN_TYPE_SSDP
                && ssdpScanEntity != null && ssdpScanEntity.getEntity() != null) {
            // SSDP has only one key, so null is passed as the second key and the result is 31
            // times the uuid's hash.
            return keyHash(ssdpScanEntity.getEntity().getUuid(), null);
        }
        return 0;
    }

    /**
     * Combines the two keys as 31*h(first)+h(second), with null counting as 0. For example, hashes
     * 2 and 5 give 67, and swapping them gives 157, so the order of the keys matters. Overflow
     * wraps as normal int arithmetic.
     */
    private static int keyHash(Object first, Object second) {
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }
}
