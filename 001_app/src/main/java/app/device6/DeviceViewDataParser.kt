/*
 * Adapts DeviceInfo2.parseFrom into a shared function value that turns raw payload bytes into
 * DeviceInfo2.
 */
package app.device6

import app.device5.DeviceInfo2

internal class DeviceViewDataParser : (ByteArray) -> DeviceInfo2 {
    override fun invoke(payload: ByteArray): DeviceInfo2 = DeviceInfo2.parseFrom(payload)

    companion object {
        val instance = DeviceViewDataParser()
    }
}
