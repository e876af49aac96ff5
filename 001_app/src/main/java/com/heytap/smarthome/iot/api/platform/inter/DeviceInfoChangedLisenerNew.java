/*
 * Reports one device's changed value by name, or a name and value shared by a list of device ids.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import java.util.List;

public interface DeviceInfoChangedLisenerNew {
    void onDeviceInfoChanged(String deviceId, String firmName, Object value);

    void onDeviceNumChanged(List<String> deviceIdList, String semiName, String value);
}
