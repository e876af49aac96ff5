/*
 * Probes one peer over TCP. It first asks for the local IPv4 address, then connects to
 * options.ipv4 within 5 s and sends the query packet through the returned listener. It then holds
 * the connection, closes it, and reports the probe to every resource.
 */
package discovery.lan

import app.discovery.udp.PacketListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import app.log5.DiscLog
import app.listener2.ProbeOptions
import privacy.maskIpAddress
import resource.ProbeInfo

class TcpProbeJob(
    private val options: ProbeOptions,
    private val lanDiscover: LanDiscover,
    private val packet: ByteArray
) {

    /**
     * Set only when connect succeeds; it is read after the timeout block to close the connection.
     */
    private var holder: PacketListener? = null

    private inner class TcpConnectJob(private val ipv4: String) {
        suspend operator fun invoke() = lanDiscover.connectionManager.connect(ipv4).fold(
            onSuccess = {
                DiscLog.w("LanDiscover", "probe, send queryPacket to ${options.deviceName}")
                it.onData(packet)
                holder = it
            },
            onFailure = {
                DiscLog.e("LanDiscover", "tcp probe connect error:${it.message?.maskIpAddress()}")
            }
        )
    }

    suspend fun run() {
        // The result is only logged, and the probe continues either way.
        val repeat = lanDiscover.lanInfoRepository.waitForGetIpv4(3000L)
        DiscLog.w("LanDiscover", "Tcp probe, get local ipv4 address, repeat=$repeat")

        withTimeoutOrNull(5_000L) {
            TcpConnectJob(options.ipv4).invoke()
        }.also {
            if (it == null) {//单次走超时
                holder?.close("client handleProbeConnection-timeout")
            } else {
                // A failed connect also returns a non-null result, so this 5 s wait still runs,
                // with holder null.
                delay(5000L)
                holder?.close("client handleProbeConnection-delay")
            }
        }

        val output = ProbeInfo(options.ipv4, options.deviceName, options.protocolDeviceId)

        // Every resource is notified whatever the connection outcome was.
        lanDiscover.resources.forEach { it.afterProbe(output) }

    }
}
