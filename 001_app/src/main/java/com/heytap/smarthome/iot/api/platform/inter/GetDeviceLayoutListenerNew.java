/*
 * Reports a layout string on success, or an int code with a message on failure.
 */
package com.heytap.smarthome.iot.api.platform.inter;

public interface GetDeviceLayoutListenerNew {
    void getDevicelayoutFailed(int code, String message);

    void getDevicelayoutSuccess(String layout);
}
