/*
 * Response body for a device control call whose data is a nested ControlResBean holding a device
 * id, name, int status and description; toString reuses the ControlDeviceResponse label.
 */
package com.heytap.smarthome.iot.api.comm.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

public class ControlDeviceNetResponseNew extends BaseNetResponse {
    private ControlResBean data;

    /**
     * ControlResBean does not override toString, so data prints in Object's default
     * class-name-and-hash form, not as its field values.
     */
    @Override
    public String toString() {
        return "ControlDeviceResponse{" +
               "data=" + data +
               '}';
    }

    public class ControlResBean {
        private String deviceId;
        private String deviceName;
        private int status;
        private String description;
    }
}
