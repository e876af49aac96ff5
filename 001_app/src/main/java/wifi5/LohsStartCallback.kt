/*
 * Logs local-only hotspot lifecycle events. On a successful start, it stores the reservation in
 * LohsReservationHolder.
 */
package wifi5

import android.net.wifi.WifiManager
import log2.AppCoreLog

internal class LohsStartCallback : WifiManager.LocalOnlyHotspotCallback() {
    override fun onFailed(reason: Int) {
        AppCoreLog.logInfoTagged("LOHSImpl", "LocalOnlyHotspot failed to start. $reason")
    }

    override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation) {
        AppCoreLog.logInfoTagged("LOHSImpl", "LocalOnlyHotspot start succeeded.")
        // A later start replaces the stored reservation. onFailed and onStopped leave it
        // untouched.
        LohsReservationHolder.reservation = reservation
    }

    override fun onStopped() {
        AppCoreLog.logInfoTagged("LOHSImpl", "LocalOnlyHotspot stopped by the user.")
    }

}
