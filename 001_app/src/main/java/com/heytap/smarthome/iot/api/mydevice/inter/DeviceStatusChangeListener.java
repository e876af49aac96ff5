/*
 * Callback interface that receives one device status update at a time as a DeviceStatusBeanNew.
 */
package com.heytap.smarthome.iot.api.mydevice.inter;

import com.heytap.smarthome.iot.api.platform.bean.NetResponseDevicesStatusNew;

public interface DeviceStatusChangeListener {
    /**
     * @param deviceStatus 设备状态变更消息。
     */
    void onStatusReceivered(NetResponseDevicesStatusNew.DeviceStatusBeanNew deviceStatus);
}
