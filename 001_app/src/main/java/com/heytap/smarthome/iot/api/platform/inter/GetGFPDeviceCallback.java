/*
 * Passes a list of GFPDeviceBean entries on success, or only an int error code on failure.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import com.heytap.smarthome.iot.api.mydevice.bean.GetGFPDevicesBean;

import java.util.List;

public interface GetGFPDeviceCallback {
    void onFailed(int errorCode);

    void onSuccess(List<GetGFPDevicesBean.GFPDeviceBean> devices);
}
