/*
 * Provides a single stateless AdvertiseCallback that only logs start success (verbose) or start
 * failure with its error code (error). Because it is one object, AdvertiserHelper's ancs start and
 * stop calls pass the same callback.
 */
package app.ble2

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import encoding.DiscoveryLog

object LoggingAdvertiseCallback : AdvertiseCallback() {

    override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
        val method = LoggingAdvertiseCallback::onStartSuccess.name
        val message = "ancsStartAdvertising $method"
        DiscoveryLog.logVerboseTagged("BleAdvertiserAdapter", message)
    }

    override fun onStartFailure(errorCode: Int) {
        val method = LoggingAdvertiseCallback::onStartFailure.name
        val message = "ancsStartAdvertising $method, errorCode=$errorCode"
        DiscoveryLog.logErrorTagged("BleAdvertiserAdapter", message)
    }
}
