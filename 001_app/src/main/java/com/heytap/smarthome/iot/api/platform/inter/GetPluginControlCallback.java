/*
 * Passes the whole PluginCheckResponse on success, or only an int error code on failure.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import com.heytap.smarthome.iot.api.platform.bean.PluginCheckResponse;

public interface GetPluginControlCallback {
    void onFailed(int errorCode);

    void onSuccess(PluginCheckResponse pluginCheckResponse);
}
