/*
 * Holds a lost-network callback, a lazily resolved EventBusRegistry and an atomic started flag.
 */
package wifi4

import java.util.concurrent.atomic.AtomicBoolean
import discovery.output.SdpWlanUnavailableHandler

class ConnectivityObserver(onNetworkLost: SdpWlanUnavailableHandler) {

    val onNetworkLost: () -> Unit = onNetworkLost
    val lazyService = lazy(ServiceResolver)
    internal val started = AtomicBoolean(false)
}
