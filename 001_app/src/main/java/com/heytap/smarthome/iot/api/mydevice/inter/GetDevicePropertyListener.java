/*
 * Callback for a property fetch: success receives a map of String keys to PropertyModuleBean
 * lists, and failure receives an error code and description.
 */
package com.heytap.smarthome.iot.api.mydevice.inter;

import com.heytap.smarthome.iot.api.mydevice.bean.GetDevicePropertyNetResponse;

import java.util.List;
import java.util.Map;

public interface GetDevicePropertyListener {
    void getDevicesPropertySuccess(Map<String, List<GetDevicePropertyNetResponse.PropertyModuleBean>> info);
    void getDevicesPropertyfailed(int errorCode, String errorDesc);
}
