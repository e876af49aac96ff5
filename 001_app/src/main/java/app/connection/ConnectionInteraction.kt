/*
 * Starts a connection for a discovered device. It picks a processor from the device's pair
 * strategy and runs connect in its own coroutine scope, which the caller awaits. The chosen
 * processor is kept in a volatile field so that cancelPair and closeConnecting, called later or
 * from other threads, reach the processor in use. When there is no processor, those calls only log
 * an error.
 */
package app.connection

import android.content.Context
import app.common.CommonHelper
import app.devicediscovery.controller.WiFiConditionChecker
import app.di3.ServiceContainer
import connection.AgentConnectResult
import connection.connector.DiscoveryType
import di.definition.DefinitionException
import discoverydata.DiscoveryViewData
import discoverydata.CaltaVoViewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import log2.UiLog

class ConnectionInteraction {
    /**
     * Replaced on each accepted connecting call and never cleared afterwards, so cancels always go
     * to the latest processor.
     */
    @Volatile
    var processor: ConnectionProcessor? = null
    val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

    suspend fun cancelPair() {
        UiLog.logDebugTagged(TAG, "cancel Connect by cancel fast-pair")
        // The elvis branch runs only when processor is null, because cancelPair returns Unit,
        // which is non-null.
        processor?.cancelPair() ?: UiLog.logErrorTagged(
            TAG,
            "cancel connect failed, processor is null"
        )
    }

    suspend fun closeConnecting(dvd: String) {
        processor?.closeConnecting(dvd) ?: UiLog.logErrorTagged(
            TAG,
            "cancel connect failed:${dvd}, processor is null"
        )
    }

    suspend fun connecting(
        discoveryData: DiscoveryViewData,
        generateAesKey: suspend (Int) -> String,
        onlyConnClosed: (Boolean) -> Unit
    ): Result<AgentConnectResult> {
        // Only CaltaVoViewData is accepted. Anything else fails before the current processor is
        // replaced.
        val caltaVoData = discoveryData as? CaltaVoViewData
            ?: return Result.failure(Exception("no support fast pair"))

        // For direct QR pairing the Wi-Fi state is checked and timed, and the result is only
        // logged. The Context lookup happens at that call and throws DefinitionException if no
        // Context is registered.
        if (caltaVoData.discoveryType == DiscoveryType.DISCOVERY_TYPE_QR && caltaVoData.pairStrategy.isDoPairDirectly) {
            val context: Context by lazy {
                ServiceContainer.instance.core.registry.getOrNull(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
            }
            val currentTimeMillis = System.currentTimeMillis()
            val state = WiFiConditionChecker().checkWifiState(context)
            val subTime = System.currentTimeMillis() - currentTimeMillis
            UiLog.logDebugTagged(TAG, "checkWifiState end, state: $state, cost:$subTime")
        }

        // Mix and SCP strategies use ScpConnectProcessor, and every other strategy uses
        // CaltaVoConnectProcessor.
        val processor =
            if (caltaVoData.pairStrategy.isMixConnect || caltaVoData.pairStrategy.isScpConnect) {
                ScpConnectProcessor()
            } else {
                CaltaVoConnectProcessor()
            }

        // Stored before connecting so that a cancel issued while connect is running reaches this
        // processor.
        this.processor = processor
        // connect runs as a job of this class's scope on Dispatchers.Default, and the caller
        // suspends until its result arrives.
        return scope.async {
            processor.connect(discoveryData, generateAesKey, onlyConnClosed)
        }.await()
    }

    companion object {
        private const val TAG = "ConnectionInteraction"
    }
}
