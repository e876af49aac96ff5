/*
 * Tracks the SolleTo client and feature state broadcasts, reporting Topic79 when either turns off
 * and Topic80 when it turns on. A client state of 1 sets clientRunning and emits Topic80 only if
 * the container-resolved SystemSettingsReader reports notifications enabled. A later SOLLETO_STATE
 * of 1 emits Topic80 only while clientRunning is set. Any state other than 0 or 1, including the
 * -1 default for a missing extra, is ignored.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.statussync.IntentExtras
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader
import sysevent.SysEvent
import sysevent.SysEventTopic

class SolleToStateReceiver(
    private val callback: (SysEvent) -> Unit
) : EventBroadcastReceiver() {
    // Set while the SolleTo client reports state 1; gates the SOLLETO_STATE "on" event
    private var clientRunning = false
    private val filter = IntentFilter().apply {
        addAction("coloros.intent.action.SOLLETO_CLIENT_STATE")
        addAction("coloros.intent.action.SOLLETO_STATE")
    }
    val triggerStates = CommonUtils.setOf(
        SysEventTopic.Topic79,
        SysEventTopic.Topic80
    )

    override fun getBroadcastPermission(): String = "oppo.permission.OPPO_COMPONENT_SAFE"

    override fun createIntentFilter(): IntentFilter = filter

    override fun handleIntent(intent: Intent) {
        val action = intent.getAction()
        if (action == "coloros.intent.action.SOLLETO_CLIENT_STATE") {
            // A client state of 0 clears the flag, so a following SOLLETO_STATE of 1 stays silent
            // until the client reports 1 again.
            val state = IntentExtras.getIntExtraSafe(intent, "solleto_client_state", -1)
            if (state == 0) {
                clientRunning = false
                callback.invoke(SysEvent(SysEventTopic.Topic79, null))
            } else if (state == 1) {
                // The flag is set before the notification lookup, so a later SOLLETO_STATE of 1
                // still emits Topic80 even if the lookup below yields no status.
                clientRunning = true
                val communication = CommonUtils.lazyInit(SolleToServiceProvider).value as SystemSettingsReader
                val config = communication.delegate
                // The Result is only read through getOrNull, so a null delegate behaves like
                // notifications disabled and emits nothing.
                val notificationStatus = config?.let { Result.success(it.isNotificationEnabled()) }
                    ?: Result.failure(IllegalStateException("get SolleTo state failed, delegate is null"))

                if (notificationStatus.getOrNull() == true) {
                    callback.invoke(SysEvent(SysEventTopic.Topic80, null))
                }
            }
        } else if (action == "coloros.intent.action.SOLLETO_STATE") {
            val state = IntentExtras.getIntExtraSafe(intent, "solleto_state", -1)
            if (state == 0) {
                // State 0 emits Topic79 without touching clientRunning.
                callback.invoke(SysEvent(SysEventTopic.Topic79, null))
            } else if (state == 1 && clientRunning) {
                callback.invoke(SysEvent(SysEventTopic.Topic80, null))
            }
        }
    }

    /**
     * Resolves SystemSettingsReader from the container on each invocation, throwing
     * DefinitionException when it is not registered.
     */
    object SolleToServiceProvider : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
        }
    }
}
