/*
 * Response body for a device control call, carrying one boolean data value that toString prints
 * under a ControlDeviceResponse label after the fields inherited from BaseNetResponse.
 */
package com.heytap.smarthome.iot.api.comm.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

public class ControlDeviceNetResponse extends BaseNetResponse {
    private boolean data;

    @Override
    public String toString() {
        return "ControlDeviceResponse{" +
               "data=" + data +
               '}';
    }
}
