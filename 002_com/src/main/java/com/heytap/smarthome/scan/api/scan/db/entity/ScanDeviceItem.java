/*
 * In-memory form of one scan device row: a device key and two timestamps in milliseconds, both 0
 * unless set.
 */
package com.heytap.smarthome.scan.api.scan.db.entity;

public class ScanDeviceItem {
    private String deviceKey ;
    /**
     * A zero value here makes getScanDeviceList keep the row whatever the other timestamp is.
     */
    private long timeStamp = 0;
    private long timeStamp2 = 0;

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp2() {
        return timeStamp2;
    }

    public void setTimeStamp2(long timeStamp2) {
        this.timeStamp2 = timeStamp2;
    }
}
