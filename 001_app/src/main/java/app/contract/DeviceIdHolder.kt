package app.contract

import app.bytes.bigEndianToInt32
import app.common.toByteHex

class DeviceIdHolder(val deviceId: ByteArray) {

    val hexString by lazy { deviceId.toByteHex() }

    /**
     * Returns the same array instance as deviceId, not a copy.
     */
    val rawBytes by lazy { deviceId }

    val protocolVersion by lazy { deviceId.bigEndianToInt32() }

    override fun toString(): String = hexString
}
