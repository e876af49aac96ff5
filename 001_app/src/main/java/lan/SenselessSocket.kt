/*
 * Wraps a MulticastSocket bound to a port derived from a DeviceAddress, together with a fixed
 * multicast group address on that same port. Factory builds the socket, and receive reads one
 * datagram per call.
 */
package lan

import app.common.CommonHelper.Companion.computePort
import app.contract.DeviceAddress
import app.log5.DiscLog
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.PortUnreachableException

class SenselessSocket(
  val address: DeviceAddress,
  val multicastSocket: MulticastSocket,
  val port: Int,
  val groupAddress: InetSocketAddress,
) {
  /**
   * Every receive reuses this one buffer, so the next receive call overwrites a returned packet's
   * data.
   */
  val buffer = ByteArray(1472)

  fun receive(): Result<DatagramPacket?> {
    return Result.runCatching {
      DatagramPacket(buffer, buffer.size).also {
        multicastSocket.receive(it)
      }
    }.onFailure {
      // onFailure is inline, so this return exits receive with success(null); other failures stay
      // failed Results.
      if (it is PortUnreachableException) {
        DiscLog.i(TAG, "receive multiSocket, PortUnreachableException=${it.message}")
        return Result.success(null)
      }
    }
  }

  fun describe(): String {
    return "hex(ad)=${address.hexAddress}, port=$port"
  }

  object Factory {
    fun create(address: DeviceAddress): Result<SenselessSocket> = Result.runCatching {
      val port = computePort(address)
      // Binds the port but does not join the group; creation errors are logged and returned as a
      // failure.
      val multiSocket = MulticastSocket(port)
      val multicastGroup =
        InetSocketAddress(InetAddress.getByName("239.255.255.250"), port)
      SenselessSocket(address, multiSocket, port, multicastGroup)
    }.onFailure { e ->
      DiscLog.i(
        TAG,
        "create SenselessSocket failed, hex(ad)=${address.hexAddress}," +
          " port=${computePort(address)} message=${e.message}"
      )
    }
  }

  companion object {
    private const val TAG = "SenselessSocket"
  }
}
