/*
 * Reads datagrams from a ServerSocketGroup's socket while the group is listening and hands each
 * one, parsed with the group's type, to the listener. run ends on the first receive or delivery
 * error, or when listening stops or the socket is gone; with no listener, packets are read and
 * dropped.
 */
package lan

import app.log5.DiscLog
import app.discovery.udp.MessageListener
import app.discovery.udp.PacketParser
import java.net.DatagramPacket

class ReceiveLoop(
  val group: ServerSocketGroup,
  val listener: MessageListener?,
) {
  fun run() {
    while (true) {
      val packet = try {
        receivePacket() ?: return
      } catch (e: Throwable) {
        DiscLog.reportErrorWithTag(TAG, "senselessSocket receive failed, message=${e.message}")
        return
      }
      val callback = listener ?: continue
      try {
        callback.onMessage(PacketParser.fromPacket(packet, group.type))
      } catch (e: Throwable) {
        DiscLog.reportErrorWithTag(TAG, "senselessSocket receive failed, message=${e.message}")
        return
      }
    }
  }

  private fun receivePacket(): DatagramPacket? {
    while (group.listening.get()) {
      val sensesSocket = group.serverSocket ?: return null
      // A null receive (port unreachable) loops back to recheck the listening flag instead of
      // ending the loop.
      return sensesSocket.receive().getOrThrow() ?: continue
    }
    return null
  }

  companion object {
    private const val TAG = "ServerSocketGroup"
  }
}
