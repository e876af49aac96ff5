/*
 * Sends and receives UDP discovery traffic over up to three socket groups, one each for WLAN, AP
 * and the USB tunnel, each held in an atomic slot. The listener must be set before open. open
 * closes any group already on that interface, builds a new one from the matching network
 * interface, and starts it with the listener. send multicasts to a fixed group address and port on
 * WLAN and AP, and sends to each USB host tunnel interface address through the tunnel group. close
 * empties slots and stops their groups, and connect always fails.
 */
package lan

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.device6.DeviceHelper
import app.discovery.udp.MessageListener
import app.log5.DiscLog
import com.oplus.peldato.discovery.adapter.usb.getUsbHostTunnelInterfaces
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import discovery.lan.LanTransport
import java.net.DatagramPacket
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicReference

class BraviVia : LanTransport {
    /**
     * A slot is null while its interface is closed; close empties it with getAndSet(null) and open
     * fills it with compareAndSet(null, ...), so each group has one owner.
     */
    private val wlanClient = AtomicReference<SocketGroup?>(null)
    private val apClient = AtomicReference<SocketGroup?>(null)
    private val tunnelClient = AtomicReference<SocketGroup?>(null)

    /**
     * A closed slot gives an empty entry, so with only WLAN open the result looks like "[<wlan
     * description>, , ]".
     */
    override fun getAddress() = "[${wlanClient.get()?.describe() ?: ""}, ${apClient.get()?.describe() ?: ""}, ${tunnelClient.get()?.describe() ?: ""}]"

    override fun connect(target: String): Result<app.discovery.udp.PacketListener> {
        return Result.failure(ServiceException(ErrorCode2.LAN_ERROR_PROBE_CONNECT_ERROR))
    }

    override fun send(bs: ByteArray, nif: NetInterfaceType): Result<Unit> =
        when(nif) {
            NetInterfaceType.ALL -> {
                // The same packet object is passed to both the WLAN and the AP group.
                val packet = DatagramPacket(bs, bs.size, InetAddress.getByName("239.255.255.250"), 10150)
                val wlan = wlanClient.get()
                wlan?.send(packet)
                val ap = apClient.get()
                ap?.send(packet)
                val tunnel = tunnelClient.get()
                // The tunnel interfaces are still walked when the tunnel slot is empty; each send
                // is then skipped by the safe call.
                getUsbHostTunnelInterfaces().forEach {
                    val address = it.label
                    val tunnelPacket = DatagramPacket(bs, bs.size, InetAddress.getByName(address), 10150)
                    tunnel?.send(tunnelPacket)
                }
                // Fails only when all three slots were empty; the Results returned by the
                // individual group sends are discarded here.
                if ((null == wlan) and (null == ap) and (null == tunnel)) {
                    Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_CLIENT_IS_ALL_CLOSED))
                } else {
                    Result.success(Unit)
                }
            }
            NetInterfaceType.WLAN -> {
                // Returns the group's own send Result, or a WLAN-closed failure when the slot is
                // empty.
                wlanClient.get()?.send(DatagramPacket(bs, bs.size, InetAddress.getByName("239.255.255.250"), 10150))
                    ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_WLAN_CLIENT_IS_CLOSED))
            }
            NetInterfaceType.AP -> {
                apClient.get()?.send(DatagramPacket(bs, bs.size, InetAddress.getByName("239.255.255.250"), 10150))
                    ?: Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_AP_CLIENT_IS_CLOSED))
            }
            NetInterfaceType.TUNNEL -> {
                val client = tunnelClient.get()
                if (null == client) {
                    Result.failure(ServiceException(ErrorCode2.LAN_ERROR_LAN_TUNNEL_CLIENT_IS_CLOSED))
                } else {
                    // Each tunnel interface's label is resolved as the destination host; with no
                    // tunnel interfaces nothing is sent, but the result is still success.
                    getUsbHostTunnelInterfaces().forEach {
                        val address = it.label
                        client.send(DatagramPacket(bs, bs.size, InetAddress.getByName(address), 10150))
                    }
                    Result.success(Unit)
                }
            }
            else -> {
                // Any other interface type sends nothing and reports success.
                Result.success(Unit)
            }
        }

    override fun open(nif: NetInterfaceType, extra: String): Result<Boolean> = try {
        DiscLog.logWarningWithTag(TAG, "open, nif=$nif, desc=${extra}")

        // A missing listener throws into the catch below, which still closes this interface's
        // group.
        val listener = listener ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "Listener not registered")

        // Stopping the current group first empties the slot, so the compareAndSet below can store
        // the new group.
        close(nif, "open")

        /**
         * 如果是ALL，那么不启动
         */
        if (NetInterfaceType.ALL == nif) {
            // By this point close(ALL) has already stopped all three groups, so open(ALL) leaves
            // every interface closed and then fails.
            throw ServiceException(ErrorCode2.LAN_ERROR_LAN_CLIENT_NOT_SUPPORT_OPEN_ALL)
        }

        if (NetInterfaceType.WLAN == nif) {
            val wlanInterface = DeviceHelper.findWlanInterface().getOrThrow()
            val socketGroup = SocketGroup.SocketGroupFactory.createClient(wlanInterface, nif).getOrThrow()
            // If another thread filled the slot after the close above, the new group is neither
            // stored nor started.
            if (wlanClient.compareAndSet(null, socketGroup)) {
                socketGroup.start(listener)
            }
        } else if (NetInterfaceType.AP == nif) {
            val apInterface = DeviceHelper.findApInterface().getOrThrow()
            val socketGroup = SocketGroup.SocketGroupFactory.createClient(apInterface, nif).getOrThrow()
            if (apClient.compareAndSet(null, socketGroup)) {
                socketGroup.start(listener)
            }
        } else if (NetInterfaceType.TUNNEL == nif) {
            val tunInterface = DeviceHelper.getTunInterface().getOrThrow()
            val socketGroup = SocketGroup.SocketGroupFactory.createClient(tunInterface, nif).getOrThrow()
            if (tunnelClient.compareAndSet(null, socketGroup)) {
                socketGroup.start(listener)
            }
        }

        // Also returned for interface types not handled above; for those, the earlier close did
        // nothing.
        Result.success(true)
    } catch (e: Throwable) {
        DiscLog.reportErrorWithTag(TAG, "open failed in nif=$nif. message=${e.message}")
        // Clears and stops whatever group now sits in this interface's slot.
        close(nif, "open failed.")
        Result.failure(e)
    }

    override fun close(nif: NetInterfaceType, desc: String) {
        DiscLog.logWarningWithTag(TAG, "close, nif=$nif, desc=${desc}")

        // ALL stops every group; interface types not listed here are left alone.
        if (NetInterfaceType.ALL == nif) {
            val wlanSocketGroup = wlanClient.getAndSet(null)
            wlanSocketGroup?.stop("close")

            val apSocketGroup = apClient.getAndSet(null)
            apSocketGroup?.stop("close")

            val tunnelSocketGroup = tunnelClient.getAndSet(null)
            tunnelSocketGroup?.stop("close")
        } else if (NetInterfaceType.WLAN == nif) {
            val socketGroup = wlanClient.getAndSet(null)
            socketGroup?.stop("close")
        } else if (NetInterfaceType.AP == nif) {
            val socketGroup = apClient.getAndSet(null)
            socketGroup?.stop("close")
        } else if (NetInterfaceType.TUNNEL == nif) {
            val socketGroup = tunnelClient.getAndSet(null)
            socketGroup?.stop("close")
        }
    }

    /**
     * Groups already started keep the listener object they were given in start, so reassigning
     * this affects only later opens.
     */
    var listener: MessageListener? = null

    companion object {
        private const val TAG = "AndroidMultiBraviVia"
    }
}
