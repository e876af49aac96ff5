package com.heytap.smarthome.scan.server.bo;

import java.io.Serializable;

/**
 * One scanned device as the discovery request sends it to the server: how it was found (type),
 * its name and address, the manufacturer code, category and series it announced, its SSDP id,
 * how it is reached and any extra data.
 */
public class DeviceRequestBo implements Serializable {
    private int type;
    private String name;
    private String mac;
    private String manufactureCode;
    private String category;
    private String series;
    private String ssdpDeviceId;
    private int deviceAccessType;
    private String attach;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getManufactureCode() {
        return manufactureCode;
    }

    public void setManufactureCode(String manufactureCode) {
        this.manufactureCode = manufactureCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getSsdpDeviceId() {
        return ssdpDeviceId;
    }

    public void setSsdpDeviceId(String ssdpDeviceId) {
        this.ssdpDeviceId = ssdpDeviceId;
    }

    public int getDeviceAccessType() {
        return deviceAccessType;
    }

    public void setDeviceAccessType(int deviceAccessType) {
        this.deviceAccessType = deviceAccessType;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}
