/*
 * Adapts DeviceAuthInfo.parseFrom into a shared function value that decodes payload bytes into
 * DeviceAuthInfo.
 */
package app.device6

import app.device5.DeviceAuthInfo

internal class EventParser : (ByteArray) -> DeviceAuthInfo {
    override fun invoke(payload: ByteArray): DeviceAuthInfo = DeviceAuthInfo.parseFrom(payload)

    companion object {
        val instance = EventParser()
    }
}
