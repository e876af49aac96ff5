/*
 * Keeps the most recent local-only hotspot reservation in a process-wide slot.
 * LohsStartCallback.onStarted writes it.
 */
package wifi5

import android.net.wifi.WifiManager

internal object LohsReservationHolder {
    var reservation: WifiManager.LocalOnlyHotspotReservation? = null
}
