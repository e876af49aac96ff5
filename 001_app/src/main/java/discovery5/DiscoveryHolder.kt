package discovery5

import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.discovery.Discovery
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy
import com.oplus.pantaconnect.sdk.internal.connection.ConnectionLifecycleCallback
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceAdvertisingOptions
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceDiscovery
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceDiscoveryOptions
import kotlinx.coroutines.future.await

/**
 * The NFC share service's advertising and discovery, each over its own [Discovery] client, as
 * suspend calls. The wakeup brings the service back with TAP_SHARE_DISCOVERY, which
 * OplusShareDiscovery.attachDiscoveryWakeup handles.
 */
class ShareServiceDiscovery {
    private val discovery: Discovery = Discovery.create()
    private val wakeup = Wakeup(1, "com.heytap.accessory", "com.oplus.interconnect.service.TAP_SHARE_DISCOVERY")

    /** Success once the platform accepted the request; a refusal or error comes back as a failure. */
    suspend fun startAdvertise(serviceId: String, callback: ConnectionLifecycleCallback): Result<Unit> = runCatching {
        val started = ServiceDiscovery.startServiceAdvertising(
            discovery, serviceId, ServiceAdvertisingOptions(DiscoveryStrategy.NFC, wakeup = wakeup), callback
        ).await()
        check(started) { "startAdvertise $serviceId refused" }
    }

    suspend fun startDiscovery(serviceId: String, callback: DiscoveryCallback): Result<Unit> = runCatching {
        val started = ServiceDiscovery.startServiceDiscovery(
            discovery, serviceId, ServiceDiscoveryOptions(DiscoveryStrategy.NFC, wakeup = wakeup), callback
        ).await()
        check(started) { "startDiscovery $serviceId refused" }
    }
}

/** The two share discovery clients: secondary is the one in use, primary its fallback. */
object DiscoveryHolder {
    val primary = ShareServiceDiscovery()
    val secondary = ShareServiceDiscovery()
}
