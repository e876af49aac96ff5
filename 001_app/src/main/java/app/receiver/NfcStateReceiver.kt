/*
 * Maps NFC adapter state broadcasts to Topic77 when the adapter is on and Topic76 when it is off,
 * passing each to the callback with no payload.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import app.codec.CommonUtils
import app.statussync.IntentExtras
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import sysevent.SysEvent
import sysevent.SysEventTopic

class NfcStateReceiver(
    private val callback: (SysEvent) -> Unit
) : EventBroadcastReceiver() {
    val triggerStates = CommonUtils.setOf(
        SysEventTopic.Topic77,
        SysEventTopic.Topic76
    )
    private val filter = IntentFilter().apply {
        addAction("android.nfc.action.ADAPTER_STATE_CHANGED")
    }

    override fun createIntentFilter(): IntentFilter = filter

    override fun handleIntent(intent: Intent) {
        if (intent.getAction() == "android.nfc.action.ADAPTER_STATE_CHANGED") {
            // Values follow NfcAdapter: 3 is STATE_ON and 1 is STATE_OFF. A missing extra defaults
            // to 1 and so reports off, while the turning-on and turning-off states (2 and 4) emit
            // nothing.
            val nfcState = IntentExtras.getIntExtraSafe(intent, "android.nfc.extra.ADAPTER_STATE", 1)
            if (nfcState == 3) {
                callback.invoke(SysEvent(SysEventTopic.Topic77, null))
            } else if (nfcState == 1) {
                callback.invoke(SysEvent(SysEventTopic.Topic76, null))
            }
        }
    }
}
