/*
 * Limits new connections by the links that already exist. A pad is refused when it has a
 * non-pair-only link to a phone. A phone is refused only when it has any pad link and also a
 * non-pair-only link to a PC. In every other case it returns true.
 */
package precondition

import app.contract.DeviceType2
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy

/**
 * Pad 已与 Phone 连接，或 Phone 已与 Pad 及 Pc 连接时（仅配对的连接除外），拒绝。
 * Device type limit precondition.
 */
internal class DeviceTypeLimitPrecondition(
    private val deviceType: DeviceType2,
    private val connectionContext: ConnectionCoordinatorProxy,
    private val tag: String,
) : Precondition {
    /**
     * Is allowed.
     *
     * @return the boolean
     */
    override fun isAllowed(): Boolean {
        val agentLinks = connectionContext.findConnections()
        if (deviceType == DeviceType2.PAD) {
            for (agentLink in agentLinks) {
                if (agentLink.getDeviceInfo()?.deviceType == DeviceType2.PHONE) {
                    // A null response counts as not PAIR_ONLY.
                    if (agentLink.response?.openMode != OpenConnectionMode.PAIR_ONLY) {
                        ConnectionLog.logConnectionWarningWithTag(
                            tag,
                            "local device is a pad, connected limited, return.",
                        )
                        return false
                    }
                }
            }
        }
        if (deviceType == DeviceType2.PHONE) {
            for (agentLink in agentLinks) {
                // Only the first pad link matters, and its own openMode is not checked. It just
                // triggers the PC scan below.
                if (agentLink.getDeviceInfo()?.deviceType == DeviceType2.PAD) {
                    // Rescans every link, not just the ones after the pad. For example, with links
                    // [PC full, PAD] the phone is refused, and with [PAD, PC PAIR_ONLY] it is
                    // allowed.
                    for (agentLink in agentLinks) {
                        if (agentLink.getDeviceInfo()?.deviceType == DeviceType2.PC) {
                            if (agentLink.response?.openMode != OpenConnectionMode.PAIR_ONLY) {
                                ConnectionLog.logConnectionWarningWithTag(
                                    tag,
                                    "local device is a Phone, connected limited, return.",
                                )
                                return false
                            }
                        }
                    }
                    // Returns as soon as the first pad's scan finds no blocking PC link, so later
                    // links are never examined.
                    return true
                }
            }
        }
        // Also reached by a phone with PC links but no pad link, and by any other device type.
        return true
    }
}
