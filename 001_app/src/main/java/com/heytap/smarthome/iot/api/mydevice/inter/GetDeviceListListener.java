/*
 * Callback for a device-list fetch: success receives a MyDeviceListBean list, and failure receives
 * an error code and description.
 */
package com.heytap.smarthome.iot.api.mydevice.inter;

import com.heytap.smarthome.iot.api.mydevice.bean.MyDeviceListBean;

import java.util.List;

public interface GetDeviceListListener {
    void getDevicelistSuccess(List<MyDeviceListBean> list);

    void getDevicelistfailed(int errorCode, String errorDesc);
}
