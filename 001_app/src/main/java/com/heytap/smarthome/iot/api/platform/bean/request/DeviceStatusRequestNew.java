/*
 * Asks for the status of one device by its id and names the wanted properties as a list of code
 * strings rather than siid/iid pairs. It does not extend BaseNetRequest.
 */
package com.heytap.smarthome.iot.api.platform.bean.request;

import java.util.List;

public class DeviceStatusRequestNew {
    private String deviceId;
    private List<String> propertyCode;

    public DeviceStatusRequestNew() {
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public List<String> getPropertyCode() {
        return this.propertyCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPropertyCode(List<String> propertyCode) {
        this.propertyCode = propertyCode;
    }
}
