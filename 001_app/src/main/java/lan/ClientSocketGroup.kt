/*
 * Receives datagrams on one network interface through a GeneralSocket and passes each one, parsed
 * by PacketParser, to a listener. start launches a single receive loop guarded by the listening
 * flag. stop clears the flag and closes the socket, and a receive failure calls stop itself, so
 * the loop ends with the socket closed. joinGroup and leaveGroup do nothing and return false.
 */
package lan

import app.common.CommonHelper
import app.discovery.udp.MessageListener
import app.discovery.udp.PacketParser
import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType
import java.net.DatagramPacket
import java.net.NetworkInterface
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClientSocketGroup(
    val networkInterface: NetworkInterface,
    val type: NetInterfaceType,
    val socket: GeneralSocket
) : SocketGroup {
    private val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

    private val listening = AtomicBoolean(false)

    override fun describe(): String {
        val state = if (listening.get()) "LISTEN" else "CLOSED"
        return networkInterface.displayName + " state=($state)"
    }

    override fun stop(desc: String) {
        val listen = this.listening
        val nifName = this.networkInterface.displayName
        DiscLog.logWarningWithTag(TAG, msg = "stop, listen=$listen, nif=$nifName, desc=$desc")
        // The compareAndSet closes the socket once, even when stop is called both from outside and
        // from the failing loop.
        if (listening.compareAndSet(true, false)) {
            socket.close()
        }
    }

    override fun start(listener: MessageListener?) {
        val listen = this.listening
        val nifName = this.networkInterface.displayName
        DiscLog.logWarningWithTag(TAG, msg = "start, listen=$listen, nifName=$nifName, desc=open")
        if (listening.compareAndSet(false, true)) {
            scope.launch {
                while (listening.get()) {
                    try {
                        // A null packet, which GeneralMultiSocket returns on
                        // PortUnreachableException, is skipped and the loop reads again; a failed
                        // Result throws into the catch.
                        val packet = socket.receive().getOrThrow() ?: continue
                        listener?.onMessage(PacketParser.fromPacket(packet, type))
                    } catch (t: Throwable) {
                        // 处理异常
                        DiscLog.reportErrorWithTag(TAG, msg = "ClientSocketGroup receive failed, message=${t.message}")
                        // After an outside stop, the closed socket makes receive fail and lands
                        // here; this stop then does nothing because listening is already false.
                        stop("ClientSocketGroup receive failed.")
                        break
                    }
                }
            }
        }
    }

    override fun joinGroup(desc: String): Boolean {
        return false
    }

    override fun leaveGroup(desc: String): Boolean {
        return false
    }

    override fun send(packet: DatagramPacket): Result<Unit> {
        // A send exception becomes a failed Result and is logged instead of thrown.
        return kotlin.runCatching {
            socket.send(packet)
        }.onFailure { t ->
            // 处理异常
            DiscLog.logInfoWithTag(TAG, "send failed. message=${t.message}")
        }
    }

    companion object {
        private const val TAG = "ClientSocketGroup"
    }
}
