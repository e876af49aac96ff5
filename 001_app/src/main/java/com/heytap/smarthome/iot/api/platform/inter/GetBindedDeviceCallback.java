/*
 * Passes the bound devices as a list of DeviceBean entries on success, or only an int error code
 * on failure.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import com.heytap.smarthome.iot.api.mydevice.bean.GetBindedDevicesBean;

import java.util.List;

public interface GetBindedDeviceCallback {
    void onFailed(int errorCode);

    void onSuccess(List<GetBindedDevicesBean.DeviceBean> devices);
}
