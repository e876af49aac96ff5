/*
 * Reports a bind outcome: a string result on success, an int error code on failure.
 */
package com.heytap.smarthome.iot.api.platform.inter;

public interface BindDeviceCallback {
    void onFailed(int errorCode);

    void onSuccess(String result);
}
