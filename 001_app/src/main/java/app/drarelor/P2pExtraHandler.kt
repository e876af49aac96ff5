package app.drarelor

import android.content.Intent
import app.wifi.WifiBroadcastConstants
import sysevent.SysEvent

internal class P2pExtraHandler(
    private val controller: BleServiceMonitor
) : (SysEvent) -> Unit {
    override fun invoke(event: SysEvent) {
        // A missing extra reads as false, so the TDLS link is treated as disconnected.
        val state = (event.data as Intent).getBooleanExtra(
            WifiBroadcastConstants.tdlsConnectionStateExtra, false
        )
        controller.listener.setP2pFlag(state)
    }
}
