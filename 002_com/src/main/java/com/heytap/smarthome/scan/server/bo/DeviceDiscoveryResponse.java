/*
 * Adds a list of discovery results to the shared response base class; toString prints only that
 * list, so no base-class fields appear in it.
 */
package com.heytap.smarthome.scan.server.bo;

import com.heytap.iot.smarthome.server.service.bo.AbstractResponse;

import java.util.List;

public class DeviceDiscoveryResponse extends AbstractResponse {
    private List<DeviceDiscoveryBo> deviceDiscoveryBos;

    public List<DeviceDiscoveryBo> getDeviceDiscoveryBos() {
        return deviceDiscoveryBos;
    }

    public void setDeviceDiscoveryBos(List<DeviceDiscoveryBo> deviceDiscoveryBos) {
        this.deviceDiscoveryBos = deviceDiscoveryBos;
    }

    @Override
    public String toString() {
        return "DeviceDiscoveryResponse{" +
                "deviceDiscoveryBos=" + deviceDiscoveryBos +
                '}';
    }
}
