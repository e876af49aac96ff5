/*
 * Delivers lost events from NFC discovery: each one becomes a pending secure aging entry that is
 * saved to the repository and then reported through onServiceLost, first to discovering clients
 * and then to wakeup clients whose package was not already told. All of this runs in a coroutine,
 * so consume returns at once.
 */
package nfc2

import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry
import app.listener2.DiscResultId
import app.listener2.ServiceDiscoveryOptions2
import discovery.output.TypedResultOutput
import discovery4.DiscoverContainer
import encoding.DiscoveryLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NfcLostResultOutput(
    private val store: DiscoverContainer,
    private val client: AgingDiscResultRepository,
) : TypedResultOutput<NfcLostResultEvent> {
    /**
     * The class owns this scope on the Default dispatcher, so events run off the caller's thread
     * and two consume calls may overlap.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    override fun consume(result: NfcLostResultEvent) {
        scope.launch {
            // payload is stored as publicKey and body as signature.
            val record = AgingEntry.PendingSecure(
                key = DiscResultId(result.deviceKey),
                target = result.request,
                beacon = result.device,
                publicKey = result.payload,
                signature = result.body,
                flags = result.flags,
            )
            client.saveResult(record)
            // A package name is added only when its discovering client has a callback. A wakeup
            // entry for that same package is then skipped, so a package in both maps is told once.
            // A package whose discovering entry has no callback still gets its wakeup call.
            val notified = mutableSetOf<String>()
            store.discoveringClients.values.filterIsInstance<ServiceDiscoveryOptions2>().forEach { options ->
                DiscoveryLog.logVerboseTagged(TAG, "notify discoveryClient, options=${options.serviceName}, callback=${options.callback}")
                options.callback?.let {
                    notified.add(options.client.packageName)
                    it.onServiceLost(record.buildResult())
                }
            }

            store.wakeupClients.filterNot {
                notified.contains(it.key.packageName)
            }.values.filterIsInstance<ServiceDiscoveryOptions2>()
                .forEach { options ->
                    DiscoveryLog.logVerboseTagged(TAG, "notify wakeup discoveryClient, options=${options.serviceName}, callback=${options.callback}")
                    options.callback?.onServiceLost(record.buildResult())
                }
        }
    }

    private companion object {
        private const val TAG = "NfcDiscoveredResultLostOutput"
    }
}
