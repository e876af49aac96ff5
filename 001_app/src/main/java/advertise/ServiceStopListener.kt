/*
 * Handles the publisher's stop callback. For error code "0" it clears the advertiser's job and
 * current request, then restarts auto-connect advertising. Any other code, including a non-numeric
 * one, is only logged.
 */
package advertise

import app.advertise.DeviceFoundListener

class ServiceStopListener(
    val advertiser: OPhoneAdvertiser
) : DeviceFoundListener {
    override fun onDeviceFound(errorCode: String, desc: String) {
        advertiser.logger.warn("service stop, errorCode=$errorCode, desc=$desc")
        val code = errorCode.toIntOrNull()
        if (code != null && code == 0) {
            advertiser.advJob?.cancel()
            advertiser.advJob = null
            advertiser.currentOptions = null
            advertiser.advertiseState.startAutoConnectAdv()
        }
    }
}
