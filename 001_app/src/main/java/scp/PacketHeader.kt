/*
 * Common view of the basic and extended headers the parser builds and senders encode back to
 * bytes.
 */
package scp

import connection.raw.ConnectType2

interface PacketHeader {
    val version: Byte
    fun isSecured(): Boolean
    fun isHandshake(): Boolean
    val serviceType: ConnectType2
    val flags: Byte
    val length: Int
    val agentAddress: ByteArray
    fun encode(): ByteArray

}
