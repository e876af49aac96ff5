/*
 * On success it passes both an int code and a string result; on failure it passes only an int
 * code.
 */
package com.heytap.smarthome.iot.api.platform.inter;

public interface GetOafResCallback {
    void onFailed(int errorCode);

    void onSuccess(int code, String result);
}
