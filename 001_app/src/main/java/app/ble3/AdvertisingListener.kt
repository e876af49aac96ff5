/*
 * Base for advertising listeners: keeps a platform AdvertiseCallback and receives start results.
 */
package app.ble3

import android.bluetooth.le.AdvertiseCallback

abstract class AdvertisingListener {
    var advertiseCallback: AdvertiseCallback? = null
    abstract fun notifyStartFailure(errorCode: Int)
    abstract fun notifyStartSuccess()
}
