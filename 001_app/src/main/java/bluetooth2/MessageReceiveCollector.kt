/*
 * Turns each incoming GATT message into a payload fragment and, once a whole message has arrived,
 * hands the bytes to the connection's onMessageReceiveComplete. A seeker takes the message data as
 * raw bytes. Other roles read a write request and drop it if its sender path differs from the
 * connection address. Connections above version 9 parse a framed fragment, while older ones treat
 * the bytes as one unfragmented packet. Fragments of a split message are buffered in the
 * connection's listeners list: a type-0 fragment clears the list and a type-2 fragment joins it.
 */
package bluetooth2

import app.codec.CommonUtils
import app.hex.ByteArrayParser
import app.hex.maskSerial
import app.logging2.ConnectionLog
import bluetooth3.CharacteristicWriteRequest
import connector.gatt.GattDataFragmentPacket
import gattserver.GattMessageData
import pair2.DeviceRole

class MessageReceiveCollector(private val connection: BluetoothGattConnection) : suspend (GattMessageData) -> Unit {

    override suspend fun invoke(message: GattMessageData) {
        // a seeker gets raw bytes; otherwise the data is a write request whose sender address is checked
        var address: String? = null
        val bytes = if (connection.role == DeviceRole.SEEKER) {
            message.data as ByteArray
        } else {
            (message.data as CharacteristicWriteRequest).run {
                address = device?.getPath()
                value ?: ByteArray(0)
            }
        }

        // A null address skips this check; that happens for a seeker and for a request that has no
        // device.
        if (address != null && address != connection.address) {
            ConnectionLog.info("BluetoothGattConnectionImpl", "receive payload fragment, address(${connection.address.maskSerial()},${address!!.maskSerial()}) is not match")
            return
        }

        val deviceVersion = connection.version
        // above version 9 every fragment starts with a length and a header byte
        val fragmentPacket = if (deviceVersion > 9) {
            ByteArrayParser(bytes).run {
                val fragmentPayloadLength = readUInt16().toInt()
                val byte = readByte()
                val type = CommonUtils.getBitField(byte.toInt(), 0xF0)
                val fragmented = CommonUtils.getBitField(byte.toInt(), 0x08) == 1
                val version = CommonUtils.getBitField(byte.toInt(), 0x06)
                val fragmentPayload = readBytesChecked(fragmentPayloadLength)
                GattDataFragmentPacket(version = version, payloadData = fragmentPayload, type = type, fragmented = fragmented)
            }
        } else {
            // Version and type are set to -1 here and are never read, because an unfragmented
            // packet skips the type switch.
            GattDataFragmentPacket(-1, bytes, -1, false)
        }
        ConnectionLog.info("BluetoothGattConnectionImpl", "receive payload fragment, version: ${fragmentPacket.version}, fragmented: ${fragmentPacket.fragmented}  type: ${fragmentPacket.type}")
        if (!fragmentPacket.fragmented) {
            connection.onMessageReceiveComplete(connection.role, fragmentPacket.payloadData)
        } else {
            // Any other type value falls through, and nothing is buffered or delivered.
            when (fragmentPacket.type) {
                // first fragment
                0 -> {
                    connection.listeners.clear()
                    connection.listeners.add(fragmentPacket)
                }

                // middle fragment
                1 -> {
                    connection.listeners.add(fragmentPacket)
                }

                // last fragment: join all buffered payloads
                2 -> {
                    connection.listeners.add(fragmentPacket)
                    // The buffer is not cleared after joining; it is only reset when the next
                    // type-0 fragment arrives.
                    val payload = connection.listeners.flatMap { e -> e.payloadData.toList() }.toByteArray()
                    connection.onMessageReceiveComplete(connection.role, payload)
                }
            }

        }
    }
}
