/*
 * Adapts the platform advertising callback to the app's listener: a start failure passes its error
 * code through, while a success is reported without the settings in effect.
 */
package app.ble3

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import app.ble2.AdvertisingResumeCallback

public class AdvertiseCallbackAdapter(
    callback: AdvertisingResumeCallback,
) : AdvertiseCallback() {

    public val callback: AdvertisingListener = callback

    public override fun onStartFailure(errorCode: Int) {
        callback.notifyStartFailure(errorCode)
    }

    public override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
        callback.notifyStartSuccess()
    }
}
