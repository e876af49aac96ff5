/*
 * Delivers a device id with its list of MyDevicePropertyNew entries; this is the only method it
 * declares.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import com.heytap.smarthome.iot.api.platform.bean.MyDeviceStatusBeanNew;

import java.util.List;

public interface DeviceStatusChangeListenerNew {
    void onStatusReceivered(String deviceId, List<MyDeviceStatusBeanNew.MyDevicePropertyNew> propertys);
}
