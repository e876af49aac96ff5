/*
 * On logout, logs the count and masked ids of the registry's terminals, then unbinds ANCS for each
 * one.
 */
package ancs

import app.contract.UnbindReason
import app.log5.DiscLog
import ble.packet2.OptionsWrapper

class LogoutHandler(private val client: AncsClient) : Function0<Unit> {
    override operator fun invoke() {
        val boundDevices = client.deviceTerminalRegistry.getTerminalInfoList()
        val boundDeviceSize = boundDevices.size
        DiscLog.logErrorWithTag(
            "AncsClient",
            "handleLogout, boundIPhoneDevice($boundDeviceSize)=${boundDevices.joinToString(transform = TerminalDeviceIdMapper)}",
        )

        // Each device gets its own unbind call with reason ACCOUNT_LOGOUT. An empty list logs 0
        // and unbinds nothing.
        for (device in boundDevices) {
            client.unbindAncs(OptionsWrapper(2, device.deviceId, UnbindReason.ACCOUNT_LOGOUT))
        }
    }
}
