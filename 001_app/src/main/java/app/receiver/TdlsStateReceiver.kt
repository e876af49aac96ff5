/*
 * Forwards each Wi-Fi TDLS connection state change broadcast, guarded by a component permission,
 * to the callback as Topic105 with the whole intent as payload.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import logging.Logger2
import app.wifi.WifiBroadcastConstants
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import sysevent.SysEvent
import sysevent.SysEventTopic

class TdlsStateReceiver(
    private val callback: (SysEvent) -> Unit
) : EventBroadcastReceiver() {
    private val filter = IntentFilter().apply {
        addAction(WifiBroadcastConstants.tdlsConnectionStateChangeAction)
    }

    override fun getBroadcastPermission(): String = "oplus.permission.OPLUS_COMPONENT_SAFE"

    override fun createIntentFilter(): IntentFilter = filter

    override fun handleIntent(intent: Intent) {
        if (intent.getAction() == WifiBroadcastConstants.tdlsConnectionStateChangeAction) {
            val tdlsConnectionState = WifiBroadcastConstants.tdlsConnectionStateExtra
            // The boolean state, false when absent, is only logged. The event is sent for both
            // connected and disconnected changes, and the receiver defines no triggerStates set.
            val booleanExtra = intent.getBooleanExtra(tdlsConnectionState, false)
            Logger2.logDebug(
                "TdlsReceiver",
                "handleP2pTdlsConnectionChanged(): state is $booleanExtra"
            )
            val sysEvent = SysEvent(SysEventTopic.Topic105, intent)
            callback.invoke(sysEvent)
        }
    }
}
