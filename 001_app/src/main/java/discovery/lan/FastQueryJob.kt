/*
 * Resends a prebuilt query packet on all network interfaces three times, 200 ms apart, and ignores
 * each send result.
 */
package discovery.lan

import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import kotlinx.coroutines.delay

class FastQueryJob(
    private val lanDiscover: LanDiscover,
    private val packet: ByteArray
) {

    suspend fun run() {
        for (i in 0..2) {
            delay(200L)
            lanDiscover.networkMonitor.send(packet, NetInterfaceType.ALL)
        }
    }
}
