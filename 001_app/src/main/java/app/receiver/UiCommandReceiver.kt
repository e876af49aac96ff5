/*
 * Converts UI command broadcasts into one of four topics, passing the ConnectViewData parcel from
 * the attached Bundle as the event payload. Commands 1, 2, 3 and 4 map to Topic47, Topic45,
 * Topic46 and Topic48; other codes send nothing.
 */
package app.receiver

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import app.codec.CommonUtils
import app.statussync.IntentExtras
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import com.oplus.peldato.model.ConnectViewData
import log2.UiLog
import sysevent.SysEvent
import sysevent.SysEventTopic

class UiCommandReceiver(
    private val callback: (SysEvent) -> Unit
) : EventBroadcastReceiver() {
    val triggerStates = CommonUtils.setOf(
        SysEventTopic.Topic45,
        SysEventTopic.Topic46,
        SysEventTopic.Topic47,
        SysEventTopic.Topic48
    )
    private val filter = IntentFilter().apply {
        addAction("android.intent.action.UI_COMMAND_CHANGED")
    }

    override fun getBroadcastPermission(): String = "com.oplus.permission.safe.CONNECTIVITY"

    override fun createIntentFilter(): IntentFilter = filter

    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    override fun handleIntent(intent: Intent) {
        // A missing command extra defaults to 2 and so is handled as Topic45.
        val intExtraSafe = IntentExtras.getIntExtraSafe(
            intent,
            "ui2main_command",
            2
        )
        // The class-typed getParcelableExtra overload needs API 33. Any exception while reading
        // the Bundle becomes null, and a null Bundle drops the command after it is logged.
        val bundle: Bundle? = try {
            intent.getParcelableExtra("ui_info_extra", Bundle::class.java)
        } catch (e: Exception) {
            null
        }
        UiLog.logInfoTagged("UiCommandReceiver", "UiCommandReceiver receive: $intExtraSafe")
        if (bundle != null) {
            // viewData may be null when the Bundle lacks the key, and the event is still sent with
            // a null payload.
            val viewData: ConnectViewData? = bundle.getParcelable("data_connect_device")
            // Command codes sent by the UI process
            if (intExtraSafe == 1) {
                callback.invoke(SysEvent(SysEventTopic.Topic47, viewData))
            } else if (intExtraSafe == 2) {
                callback.invoke(SysEvent(SysEventTopic.Topic45, viewData))
            } else if (intExtraSafe == 3) {
                callback.invoke(SysEvent(SysEventTopic.Topic46, viewData))
            } else if (intExtraSafe == 4) {
                callback.invoke(SysEvent(SysEventTopic.Topic48, viewData))
            }
        }
    }
}
