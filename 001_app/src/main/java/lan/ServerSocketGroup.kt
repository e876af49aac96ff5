/*
 * Runs UDP listening for one network interface. start joins the multicast group and launches three
 * coroutines on the IO dispatcher: one runs ReceiveLoop, and the other two pull packets from
 * multicastSocket through receive and receiveExt. Each parsed packet goes to the MessageListener,
 * tagged with the interface type. The listening flag gates start and stop so that each body runs
 * once per transition, and stop closes both sockets. The joined flag only records group membership
 * for describe.
 */
package lan

import app.discovery.udp.MessageListener
import app.log5.DiscLog
import app.common.CommonHelper
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import java.net.DatagramPacket
import java.net.NetworkInterface
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.discovery.udp.PacketParser

/**
 * 服务器需要加入特定的multicast群，才能收到特定组播的数据包
 */
class ServerSocketGroup(
    internal val nif: NetworkInterface,
    internal val type: NetInterfaceType,
    private val multicastSocket: GeneralSocket,
    internal val serverSocket: SenselessSocket?
) : SocketGroup {

    /**
     * Every coroutine that start launches runs in this scope on the IO dispatcher.
     */
    private val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.IO)
    internal val listening: AtomicBoolean = AtomicBoolean(false)    // 是否listen
    private val joined: AtomicBoolean = AtomicBoolean(false)       // 是否joined Group，只是影响能不能接收到组播，与服务器本身能否监听是没有关系的

    /**
     * Example: wlan0 listening and joined, with no serverSocket, gives "wlan0 state=(LISTEN
     * JOIN(|-1))".
     */
    override fun describe(): String {
        return "${nif.displayName} state=" +
            "(${if (listening.get()) "LISTEN" else "CLOSED"} " +
            "${if (joined.get()) "JOIN" else "LEAVE"}(" +
            "${serverSocket?.address?.hexAddress ?: ""}" +
            "|${serverSocket?.port ?: -1}" +
            "))"
    }

    override fun stop(desc: String) {
        DiscLog.logWarningWithTag(
            tag = "ServerSocketGroup",
            msg = "stop, listen=${listening}, nif=${nif.displayName}, desc=${desc}"
        )
        // Only the call that flips listening from true to false tears the group down. Later or
        // concurrent stops, including those made by the failing loops, only log.
        if (listening.compareAndSet(true, false)) {
            leaveGroup("stop")
            // 解开组播socket的监听，唤起线程退出
            multicastSocket.close()
            // 解开端口socket的监听，唤起线程退出
            try {
                // Close errors here are logged and swallowed, so a failure on the serverSocket
                // does not escape stop.
                serverSocket?.multicastSocket?.close()
            } catch (e: Exception) {
                DiscLog.logWarningWithTag(
                    tag = "SenselessSocket",
                    msg = "close exception, message=${e.message}"
                )
            } catch (e: Error) {
                DiscLog.logWarningWithTag(
                    tag = "SenselessSocket",
                    msg = "close exception, message=${e.message}"
                )
            }
        }
    }

    override fun joinGroup(desc: String): Boolean {
        DiscLog.logWarningWithTag(
            tag = "ServerSocketGroup",
            msg = "joinMulticastGroup, listen=${listening}, nifName=${nif.displayName}, desc=${desc}"
        )
        // 接收组播数据包
        multicastSocket.supportsTunnel(nif)

        // 接收本地数据包
        try {
            // A failed join on the serverSocket is only logged. joined still becomes true and the
            // method returns true, so callers cannot see the failure.
            serverSocket?.multicastSocket?.joinGroup(serverSocket.groupAddress, nif)
        } catch (e: Exception) {
            DiscLog.logWarningWithTag(
                tag = "SenselessSocket",
                msg = "joinGroup exception, message=${e.message}"
            )
        } catch (e: Error) {
            DiscLog.logWarningWithTag(
                tag = "SenselessSocket",
                msg = "joinGroup exception, message=${e.message}"
            )
        }

        joined.set(true)
        return true
    }

    override fun leaveGroup(desc: String): Boolean {
        DiscLog.logWarningWithTag(
            tag = "ServerSocketGroup",
            msg = "leaveMulticastGroup, listen=${listening}, nifName=${nif.displayName}, desc=${desc}"
        )
        // joined is cleared before any socket call, so describe shows LEAVE even if leaving the
        // group fails below.
        joined.set(false)
        multicastSocket.supportsInterface(nif)

        try {
            serverSocket?.multicastSocket?.leaveGroup(serverSocket.groupAddress, nif)
        } catch (e: Exception) {
            DiscLog.logWarningWithTag(
                tag = "SenselessSocket",
                msg = "leaveGroup exception, message=${e.message}"
            )
        } catch (e: Error) {
            DiscLog.logWarningWithTag(
                tag = "SenselessSocket",
                msg = "leaveGroup exception, message=${e.message}"
            )
        }
        return true
    }

    /**
     * Send failures are turned into Result.failure and logged at info level, rather than thrown.
     */
    override fun send(packet: DatagramPacket): Result<Unit> {
        return try {
            multicastSocket.send(packet)
            Result.success(Unit)
        } catch (e: Throwable) {
            DiscLog.logInfoWithTag(
                tag = "ServerSocketGroup",
                msg = "send failed. message=${e.message}"
            )
            Result.failure(e)
        }
    }

    override fun start(messageListener: MessageListener?) {
        DiscLog.logWarningWithTag(
            tag = "ServerSocketGroup",
            msg = "start, listen=${listening}, nifName=${nif.displayName}, desc=open"
        )
        // Only the first start after construction or after a stop launches the loops; a second
        // start while listening only logs.
        if (listening.compareAndSet(false, true)) {
            joinGroup("start")
            // Loop1
            scope.launch {
                ReceiveLoop(this@ServerSocketGroup, messageListener).run()
            }
            // Loop2: 监听组播udp包
            scope.launch {
                while (true) {
                    val packet = try {
                        var pack: DatagramPacket? = null
                        // A null packet is retried while listening holds. Once listening is false,
                        // the inner loop ends with pack null and the break below exits the
                        // coroutine.
                        while (listening.get() && pack == null) {
                            pack = multicastSocket.receive().getOrThrow()
                        }
                        pack ?: break
                    } catch (e: Throwable) {
                        // Any receive error stops the whole group, which also closes the sockets
                        // the other loops read from, and ends this loop.
                        DiscLog.reportErrorWithTag(
                            tag = "ServerSocketGroup",
                            msg = "ServerSocketGroup receive failed, message=${e.message}"
                        )
                        stop("ServerSocketGroup receive failed.")
                        break
                    }

                    try {
                        // A listener or parse exception is treated like a receive error: the whole
                        // group is stopped instead of just skipping this packet.
                        messageListener?.onMessage(PacketParser.fromPacket(packet, type))
                    } catch (e: Throwable) {
                        DiscLog.reportErrorWithTag(
                            tag = "ServerSocketGroup",
                            msg = "ServerSocketGroup receive failed, message=${e.message}"
                        )
                        stop("ServerSocketGroup receive failed.")
                        break
                    }
                }
            }
            // Loop3: 通过 receiveExt 接收
            scope.launch {
                while (true) {
                    val packet = try {
                        var pack: DatagramPacket? = null
                        while (listening.get() && pack == null) {
                            // Same loop shape as above, but over receiveExt, whose result is cast
                            // to a nullable DatagramPacket.
                            pack = multicastSocket.receiveExt().getOrThrow() as DatagramPacket?
                        }
                        pack ?: break
                    } catch (e: Throwable) {
                        DiscLog.reportErrorWithTag(
                            tag = "ServerSocketGroup",
                            msg = "ServerSocketGroup receiveExt failed, message=${e.message}"
                        )
                        stop("ServerSocketGroup receiveExt failed.")
                        break
                    }

                    try {
                        messageListener?.onMessage(PacketParser.fromPacket(packet, type))
                    } catch (e: Throwable) {
                        DiscLog.reportErrorWithTag(
                            tag = "ServerSocketGroup",
                            msg = "ServerSocketGroup receiveExt failed, message=${e.message}"
                        )
                        stop("ServerSocketGroup receiveExt failed.")
                        break
                    }
                }
            }
        }
    }
}
