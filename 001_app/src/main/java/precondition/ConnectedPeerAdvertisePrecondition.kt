/*
 * Blocks advertising while a phone and a pad are already linked in a mode other than pair-only. It
 * lists the current connections from the coordinator and checks them by the local device type. A
 * pad rejects on any phone link, and a phone rejects on any pad link, unless that link's openMode
 * is PAIR_ONLY. Any other local device type is always allowed.
 */
package precondition

import app.contract.DeviceType2
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy

/**
 * Connected peer advertise precondition.
 */
internal class ConnectedPeerAdvertisePrecondition(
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
        // Links whose getDeviceInfo() is null never match a device type, so they are skipped.
        val agentLinks = connectionContext.findConnections()
        if (deviceType == DeviceType2.PAD) {
            for (agentLink in agentLinks) {
                if (agentLink.getDeviceInfo()?.deviceType == DeviceType2.PHONE) {
                    // A null response gives a null openMode, which is not PAIR_ONLY, so such a
                    // link causes a rejection.
                    if (agentLink.response?.openMode != OpenConnectionMode.PAIR_ONLY) {
                        ConnectionLog.logConnectionWarningWithTag(
                            tag,
                            "The current device is a pad, and has connected, reject adv.",
                        )
                        return false
                    }
                }
            }
        }
        // Mirrors the pad branch. For example, a phone linked to one pad in PAIR_ONLY and one pad
        // with no response is rejected because of the second link.
        if (deviceType == DeviceType2.PHONE) {
            for (agentLink in agentLinks) {
                if (agentLink.getDeviceInfo()?.deviceType == DeviceType2.PAD) {
                    if (agentLink.response?.openMode != OpenConnectionMode.PAIR_ONLY) {
                        ConnectionLog.logConnectionWarningWithTag(
                            tag,
                            "The current device is a phone, and has connected with pad, reject adv.",
                        )
                        return false
                    }
                }
            }
        }
        // Reached when no link matched, including when there are no connections.
        return true
    }
}
