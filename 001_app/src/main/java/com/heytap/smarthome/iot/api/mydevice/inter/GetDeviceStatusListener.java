/*
 * Callback for a status fetch with four methods: success with a DeviceStatusBeanNew list, failure
 * with a code and description, and separate loading and completed notices.
 */
package com.heytap.smarthome.iot.api.mydevice.inter;

import com.heytap.smarthome.iot.api.platform.bean.NetResponseDevicesStatusNew;

import java.util.List;

public interface GetDeviceStatusListener {
    void getDevicesStatusSuccess(List<NetResponseDevicesStatusNew.DeviceStatusBeanNew> info);
    void getDevicesStatusCompleted();
    void getDevicesStatusfailed(int errorCode, String errorDesc);
    void getDevicesStatusLoading();
}
