/*
 * Keeps the protocol version as a compile-time constant with the value 2.
 */
package connection.raw

object ProtocolConstants {

    const val VERSION = 0x02
}
