/*
 * Holds one advertising request's settings together with its primary and secondary advertising
 * sets and their callbacks, all of which default to null and stay mutable.
 */
package bluetooth3

import android.bluetooth.le.AdvertisingSet
import android.bluetooth.le.AdvertisingSetCallback
import com.oplus.peldato.bluetooth.rs_adapter.RSAdvertiseSettings

data class AdvCache(
    val advSettings: RSAdvertiseSettings,
    var primaryAdvSet: AdvertisingSet? = null,
    var primaryAdvSetCallback: AdvertisingSetCallback? = null,
    var secondaryAdvSet: AdvertisingSet? = null,
    var secondaryAdvSetCallback: AdvertisingSetCallback? = null
)
