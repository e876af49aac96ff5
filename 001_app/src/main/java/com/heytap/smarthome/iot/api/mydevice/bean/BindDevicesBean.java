package com.heytap.smarthome.iot.api.mydevice.bean;

import com.heytap.smarthome.iot.net.subscriber.BaseNetResponse;

/**
 * Response of localDevice/bind: the envelope's code and message, and the id of the bound device.
 */
public class BindDevicesBean extends BaseNetResponse {
    private String did;

    public String getDid() {
        return did;
    }
}
