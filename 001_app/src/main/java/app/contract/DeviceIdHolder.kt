/*
 * Wraps device id bytes and lazily derives their hex form and a big-endian Int read from them.
 */
package app.contract

import app.hex.bigEndianToInt32
import app.hex.bytesToHex as toByteHex

class DeviceIdHolder(val deviceId: ByteArray) {

    val hexString by lazy { deviceId.toByteHex() }

    val rawBytes by lazy { deviceId }

    val protocolVersion by lazy { deviceId.bigEndianToInt32() }

    override fun toString(): String = hexString
}
