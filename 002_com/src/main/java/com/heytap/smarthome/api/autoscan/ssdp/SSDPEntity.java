package com.heytap.smarthome.api.autoscan.ssdp;

import java.io.Serializable;

/**
 * A device found on the local network: its name, address, id, manufacturer, category and how it
 * is reached.
 */
public class SSDPEntity implements Serializable {
    /** The device is reached directly, with no quick app between. */
    public static final int DEVICE_ACCESS_TYPE_DIRECT = 1;

    private String name;
    private String ip;
    private String uuid;
    private String manufacture;
    private String category;
    private int deviceAccessType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getDeviceAccessType() {
        return deviceAccessType;
    }

    public void setDeviceAccessType(int deviceAccessType) {
        this.deviceAccessType = deviceAccessType;
    }

    @Override
    public String toString() {
        return "SSDPEntity [name=" + name + ", manufacture=" + manufacture + ", category=" + category
                + ", deviceAccessType=" + deviceAccessType + "]";
    }
}
