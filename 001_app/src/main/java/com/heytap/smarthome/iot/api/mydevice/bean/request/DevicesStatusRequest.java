/*
 * Request body holding one raw List of devices, whose element type is not checked.
 */
package com.heytap.smarthome.iot.api.mydevice.bean.request;

import java.util.List;

public class DevicesStatusRequest {
    private List devices;

    public List getDevices() {
        return this.devices;
    }

    public void setDevices(List devices) {
        this.devices = devices;
    }
}
