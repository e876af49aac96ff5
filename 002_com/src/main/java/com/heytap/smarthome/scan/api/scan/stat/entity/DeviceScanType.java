/*
 * Carries one scan-type string, set and read through plain accessors.
 */
package com.heytap.smarthome.scan.api.scan.stat.entity;

public class DeviceScanType {
    String scanType;

    public String getScanType() {
        return scanType;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

}
