/*
 * Defines the datagram socket abstraction used for LAN discovery, together with the factory that
 * opens its two kinds of sockets. SocketFactory builds either a GeneralMultiSocket aimed at a
 * fixed multicast group on DISC_PORT, or a UniSocket bound to an interface's IPv4 address on the
 * next port. Both factory methods catch every Throwable, log it and hand it back as
 * Result.failure. Callers therefore inspect the Result instead of catching exceptions.
 */
package lan

import android.annotation.SuppressLint
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import encoding.ParsingUtils
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface

interface GeneralSocket {
    /**
     * Each implementation reports whether it handles a given interface; UniSocket answers false to
     * both checks.
     */
    fun supportsInterface(ni: NetworkInterface): Boolean
    fun supportsTunnel(ni: NetworkInterface): Boolean

    /**
     * send reports errors by throwing IOException, whereas the receive calls report them inside a
     * Result.
     */
    @Throws(IOException::class)
    fun send(packet: DatagramPacket)
    fun receive(): Result<DatagramPacket?>
    /**
     * Yields an untyped payload; UniSocket always returns a failure here.
     */
    fun receiveExt(): Result<Any?>
    fun close()

    object SocketFactory {
        private const val TAG = "GeneralSocket"
        // Used by multicast-side sockets; the unicast socket takes DISC_PORT + 1, that is 10151,
        // so the two do not share a port.
        private const val DISC_PORT = 10150
        private const val MULTICAST_ADDRESS = "239.255.255.250"

        // The socket is created unbound so reuseAddress can be set before bind; set after binding
        // it is not guaranteed to apply. A failed bind closes the socket before the error goes on.
        private fun bindReusable(address: InetSocketAddress): DatagramSocket =
            DatagramSocket(null).apply {
                try {
                    reuseAddress = true
                    bind(address)
                } catch (e: Throwable) {
                    close()
                    throw e
                }
            }

        // For TUNNEL interfaces the socket is bound to the interface's own address. For other
        // interfaces a MulticastSocket is bound to DISC_PORT on the wildcard address. Either
        // socket is wrapped with the group address as its peer.
        fun createMulticastSocket(ni: NetworkInterface, type: NetInterfaceType): Result<GeneralSocket> {
            return try {
                val socket: DatagramSocket = run {
                    if (type == NetInterfaceType.TUNNEL) {
                        // A tunnel interface is bound to its own IPv4 address instead of joining the group.
                        var inet4: Inet4Address? = null
                        // Picks the first non-loopback IPv4 address in enumeration order. An
                        // interface that has only IPv6 or loopback addresses ends with inet4 still
                        // null.
                        val inetAddresses = ni.inetAddresses
                        val iterator = inetAddresses.iterator()
                        for (element in iterator) {
                            if (element.isLoopbackAddress.not()) {
                                if (element is Inet4Address) {
                                    inet4 = element
                                    break
                                }
                            }
                        }
                        // This ServiceException is caught below and, like any other error, turned
                        // into Result.failure.
                        if (inet4 == null) {
                            throw ServiceException(ErrorCode2.INTERNAL_ERROR, "${ni.displayName} does not have an IPv4 address.")
                        }
                        bindReusable(
                            InetSocketAddress(
                                inet4,
                                DISC_PORT,
                            ),
                        )
                    } else {
                        MulticastSocket(DISC_PORT)
                    }
                }.also {
                    val ad = it.localAddress.toString()
                    val mask = ParsingUtils.maskLeadingHalf(ad)
                    val logDes = "multiCreate nifName=${ni.displayName}, inet4=$mask"
                    DiscLog.logWarningWithTag(TAG, logDes)
                }
                val remoteAddr = InetSocketAddress(
                    InetAddress.getByName(MULTICAST_ADDRESS),
                    DISC_PORT,
                )
                Result.success(
                    GeneralMultiSocket(
                        socket,
                        remoteAddr,
                    ),
                )
            } catch (throwable: Throwable) {
                // Failures are logged at info level with the interface name and port, then
                // returned rather than thrown.
                val logDes = "create GeneralMultiSocket failed, nifName=${ni.displayName}, port=$DISC_PORT, message=${throwable.message}"
                DiscLog.logInfoWithTag(TAG, logDes)
                Result.failure(throwable)
            }
        }

        @SuppressLint("SocketBindPort")
        fun createUnicastSocket(ni: NetworkInterface): Result<GeneralSocket> {
            return try {
                var inet4: Inet4Address? = null
                val inetAddresses = ni.inetAddresses
                val iterator = inetAddresses.iterator()
                for (element in iterator) {
                    if (element.isLoopbackAddress.not()) {
                        if (element is Inet4Address) {
                            inet4 = element
                            break
                        }
                    }
                }
                if (inet4 == null) {
                    throw ServiceException(ErrorCode2.INTERNAL_ERROR, "${ni.displayName} does not have an IPv4 address.")
                }
                val mask = ParsingUtils.maskLeadingHalf(inet4.hostAddress)
                val logDes = "uniCreate nifName=${ni.displayName}, inet4=$mask"
                DiscLog.logWarningWithTag(TAG, logDes)
                val socket = bindReusable(InetSocketAddress(inet4, DISC_PORT + 1))
                Result.success(UniSocket(socket))
            } catch (throwable: Throwable) {
                val logDes = "create GeneralUniSocket failed, nifName=${ni.displayName}, port=${DISC_PORT + 1}, message=${throwable.message}"
                DiscLog.logInfoWithTag(TAG, logDes)
                Result.failure(throwable)
            }
        }
    }
}
