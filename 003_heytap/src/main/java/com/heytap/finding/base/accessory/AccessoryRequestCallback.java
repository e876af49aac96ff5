/*
 * Single callback that reports an accessory's request for a new public key.
 */
package com.heytap.finding.base.accessory;

import com.heytap.finding.base.info.DeviceInfo;

public interface AccessoryRequestCallback {
    void onAccessoryRequestNewPublicKey(DeviceInfo deviceInfo, int secureLevel, String vendorId, int fcpVersion);
}
