/*
 * Maps access-point state broadcasts to ApEnabled and ApDisabled events, neither of which carries
 * a payload.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import app.statussync.IntentExtras
import app.statussync.RegistryCallback
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.wifi.WifiBroadcastConstants
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver

class ModeChangeReceiver(listener: RegistryCallback) : EventBroadcastReceiver() {

    /**
     * Stored as a plain function type so handleIntent can invoke it with a SysEvent.
     */
    private val listener: (SysEvent) -> Unit = listener

    val events = setOf(SysEventTopic.ApEnabled, SysEventTopic.ApDisabled)

    private val filter = IntentFilter().apply {
        addAction(WifiBroadcastConstants.apStateChangedAction)
    }

    override fun createIntentFilter() = filter

    override fun handleIntent(intent: Intent) {
        if (intent.action != WifiBroadcastConstants.apStateChangedAction) return

        // The state extra falls back to apStateFailed when it is absent, and values other than
        // apStateEnabled and apStateDisabled send no event.
        when (IntentExtras.getIntExtraSafe(
            intent,
            WifiBroadcastConstants.wifiStateExtra,
            WifiBroadcastConstants.apStateFailed
        )) {
            WifiBroadcastConstants.apStateEnabled -> listener.invoke(SysEvent(SysEventTopic.ApEnabled, null))
            WifiBroadcastConstants.apStateDisabled -> listener.invoke(SysEvent(SysEventTopic.ApDisabled, null))
        }
    }
}
