/*
 * Turns system scan feedback into a pending scan entry in the aging repository and reports it to
 * discovering clients. The scan callback type sets both the entry's lifetime and whether clients
 * hear onServiceLost or onServiceFound. The entry is saved before any client is notified.
 */
package discovery.core.output

import discovery4.DiscoverContainer
import app.listener2.DiscResultId
import app.listener2.ServiceDiscoveryOptions2
import discovery.output.TypedResultOutput
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.ConnMetadata
import app.discovery.result.AgingEntry as DiscSignal
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig
import serviceoutput.SystemServiceFeedbackResult
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType as ScanCallbackType2
import app.log5.DiscLog

internal class SystemServiceFeedbackResultOutput(
    private val sender: AgingDiscResultRepository,
    private val registry: DiscoverContainer
) : TypedResultOutput<DiscoveredResult> {
    override fun consume(event: DiscoveredResult) {
        event as SystemServiceFeedbackResult
        // A result not from a BLE scan, or a null callback type, falls back to
        // ALL_MATCHES.
        val type = (event.discoveryConfig as? DiscoveryConfig.BleDisc)?.callbackType
            ?: ScanCallbackType2.ALL_MATCHES
        // FIRST_MATCH entries live 6 * 60 * 1000 = 360000 ms; every other type, including the
        // ALL_MATCHES fallback, lives 10000 ms.
        val lostTime = when (type) {
            ScanCallbackType2.FIRST_MATCH -> 6 * 60 * 1000L
            else -> 10 * 1000L
        }
        val key = DiscSignal.PendingScan(
            DiscResultId(
                (event.connection as? ConnMetadata.BleConn)?.address ?: "null"
                    .also {
                        // Runs only when the connection is not BLE; the id then becomes the
                        // literal text null, so all such results share one id.
                        DiscLog.logWarningWithTag("SystemServiceFeedbackResultOutput", "SystemServiceFeedbackResult is not ble conn")
                    }
            ),
            event.serviceInfo,
            lostTime,
            type
        )
        sender.saveResult(key)
        registry.discoveringClients.map { it.value }.forEach { entry ->
            val options = entry as? ServiceDiscoveryOptions2 ?: return@forEach
            // Without infinite callbacks, a client whose end time is zero or below gets nothing.
            if (!options.discParam.infiniteCallback) {
                if (options.discoveryEndTimeMillis <= 0) {
                    return@forEach
                }
            }
            val handle = options.callback ?: return@forEach
            val msg = key.buildResult()
            // MATCH_LOST reports a loss and every other type a find; a MATCH_LOST entry is still
            // saved above with the 10000 ms lifetime.
            when (key.callbackType) {
                ScanCallbackType2.MATCH_LOST -> {
                    handle.onServiceLost(msg)
                }
                else -> handle.onServiceFound(msg)
            }
        }
    }
}
