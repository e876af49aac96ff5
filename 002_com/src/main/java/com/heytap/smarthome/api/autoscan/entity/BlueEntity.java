package com.heytap.smarthome.api.autoscan.entity;

import java.io.Serializable;

/**
 * A Bluetooth device seen in a scan: its address, name, signal strength and when it was seen.
 */
public class BlueEntity implements Serializable {
    private String blueAddress;
    private String blueName;
    private int rssi;
    private long timeStamp;

    public String getBlueAddress() {
        return blueAddress;
    }

    public void setBlueAddress(String blueAddress) {
        this.blueAddress = blueAddress;
    }

    public String getBlueName() {
        return blueName;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
