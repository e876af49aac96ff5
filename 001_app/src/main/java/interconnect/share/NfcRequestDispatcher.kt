/*
 * Sets up and tears down the NFC share service's background work. awaitReady returns false without
 * doing anything else when the system-user check fails. Otherwise, unless the operation manual
 * recommendation setting reads 1, it registers an NFC adapter state receiver and a secure-settings
 * observer kept in OperationManualCardManager's static fields. It then starts
 * InterconnectInitService and subscribes to RUS config changes so matching changes start that
 * service again. shutdown unsubscribes from those changes and unregisters whichever receiver and
 * observer those fields still hold.
 */
package interconnect.share

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.dispatch.EventRequestBase
import app.dispatch.RequestHandler
import app.events.EventBusRegistry
import eventbinding.EventBusResolver
import app.logging.ServiceLogger
import app.logging.TaggedLogger
import app.operation2.OperationManualCardManager
import com.oplus.interconnect.service.InterconnectInitService
import rusconfig.RusConfigType
import logging2.LogSink
import nfc.settings.NearInteractionSettings
import sysevent.SysEvent
import sysevent.SysEventTopic

class NfcRequestDispatcher : EventRequestBase() {
    /**
     * Returns tag, which is declared further down; being a getter, it reads tag at call time,
     * after construction has set it.
     */
    override val serviceName: String
        get() = tag

    override val logger: LogSink = TaggedLogger("service dispatcher", "NfcRequestDispatcher")

    /**
     * Empty list: this dispatcher supplies no request handlers.
     */
    override val handlers: List<RequestHandler> = emptyList()

    private val tag: String = "Nfc"

    /**
     * Resolves the Context on first use and throws DefinitionException at that point if none is
     * registered.
     */
    private val appContext: Lazy<Any> = lazy(AppContextResolver)
    private val configBus: Lazy<Any> = lazy(EventBusResolver)


    override suspend fun awaitReady(): Boolean {
        logger.d("create.")
        if (!DeviceStateHelper.isFeatureEnabled()) {
            logger.w("is not system user, no need to create", null)
            return false
        }
        // A setting value of 1 is logged as already recommended and skips registering the receiver
        // and observer.
        if (NearInteractionSettings.getSettingValue(
                (appContext.value as Context),
                0,
                "operation_manual_recommended_settings"
            ) == 1
        ) {
            ServiceLogger.i("OperationManualCardManager", "has recommended")
        } else {
            // Reuses a receiver already held in the static field instead of creating a second
            // instance.
            if (OperationManualCardManager.contextHolder == null) {
                OperationManualCardManager.contextHolder = OperationManualCardManager.NfcStateReceiver()
            }
            val filter = IntentFilter()
            filter.addAction("android.nfc.action.ADAPTER_STATE_CHANGED")
            (appContext.value as Context).registerReceiver(OperationManualCardManager.contextHolder, filter)
            // The observer's callbacks run on the main thread because its Handler is bound to the
            // main Looper.
            val observer = OperationManualCardManager.SettingsContentObserver(Handler(Looper.getMainLooper()))
            OperationManualCardManager.settingsObserver = observer
            ServiceLogger.d("SettingsContentObserver", "OperationManual register")
            (appContext.value as Context).contentResolver
                .registerContentObserver(
                    Settings.Secure.getUriFor("operation_manual_recommended_settings"),
                    true,
                    observer
                )
        }
        (appContext.value as Context).startService(
            Intent(appContext.value as Context, InterconnectInitService::class.java)
        )
        (configBus.value as EventBusRegistry).register(SysEventTopic.RusConfigChanged) { _, event: SysEvent ->
            logger.i("receive rus change")
            // Unchecked cast: an event whose data is not a RusConfigType throws ClassCastException
            // inside this callback.
            val rusConfigType = event.data as RusConfigType
            // Only full or base config changes start InterconnectInitService again; other config
            // types are just logged.
            if (rusConfigType == RusConfigType.ALL_CONFIG || rusConfigType == RusConfigType.BASE_CONFIG) {
                (appContext.value as Context).startService(
                    Intent(appContext.value as Context, InterconnectInitService::class.java)
                )
            }
        }
        // Reports ready once the service is started and the config subscription is in place.
        return true
    }

    override suspend fun shutdown() {
        logger.d("release.")
        (configBus.value as EventBusRegistry).unregister(SysEventTopic.RusConfigChanged)
        // Clearing the field after unregistering lets a later awaitReady create and register a
        // fresh receiver.
        val receiver = OperationManualCardManager.contextHolder
        if (receiver != null) {
            (appContext.value as Context).unregisterReceiver(receiver)
            OperationManualCardManager.contextHolder = null
        }
        // Unregisters only when awaitReady created an observer.
        val observer = OperationManualCardManager.settingsObserver
        if (observer != null) {
            ServiceLogger.d("SettingsContentObserver", "OperationManual unregister")
            (appContext.value as Context).contentResolver.unregisterContentObserver(observer)
        }
    }

}
