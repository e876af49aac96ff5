package com.heytap.smarthome.api.autoscan.heythings;

/**
 * A HeyThings device announced over DNS-SD: address, port, product id, home address, binding state
 * (0 while it waits to be bound) and device id.
 */
public class LanDeviceInfo {
    public String addr;
    public int port;
    public String pid;
    public long homeAddr;
    public int bindStatus = 1;
    public String sol;
    public String deviceId;

    @Override
    public String toString() {
        return "LanDeviceInfo{pid=" + pid + ", port=" + port + ", bindStatus=" + bindStatus + ", deviceId=" + deviceId + "}";
    }
}
