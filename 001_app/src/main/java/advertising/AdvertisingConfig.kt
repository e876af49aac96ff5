/*
 * Declares what an advertising run needs: duration, BLE settings, optional state store, callbacks
 * and mode.
 */
package advertising

import app.contract.AdvertiseMode

interface AdvertisingConfig {

    fun getDuration(): Long

    fun getBleConfig(): BleConfig

    fun getStateStore(): StateStore?

    fun getCallbacks(): AdvertisingCallbacks

    fun getAdvertiseMode(): AdvertiseMode
}
