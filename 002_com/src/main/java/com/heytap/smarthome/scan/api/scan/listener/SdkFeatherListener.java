/*
 * Callback for an SdkFeather request that receives the SdkFeatherResponse on success and nothing
 * on failure.
 */
package com.heytap.smarthome.scan.api.scan.listener;

import com.heytap.smarthome.scan.server.bo.SdkFeatherResponse;

public interface SdkFeatherListener {
    void onSdkFeatherSuccess(SdkFeatherResponse sdkFeatherResponse);

    void onSdkFeatherFail();
}
