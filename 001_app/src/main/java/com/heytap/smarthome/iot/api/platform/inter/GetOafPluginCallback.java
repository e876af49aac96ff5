/*
 * Passes a list of ResourceInfo entries on success, or only an int error code on failure.
 */
package com.heytap.smarthome.iot.api.platform.inter;

import com.heytap.smarthome.iot.api.comm.bean.ResourceListResponse;

import java.util.List;

public interface GetOafPluginCallback {
    void onFailed(int errorCode);

    void onSuccess(List<ResourceListResponse.ResourceInfo> resources);
}
