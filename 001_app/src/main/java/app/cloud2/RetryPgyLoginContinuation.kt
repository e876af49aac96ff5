/*
 * Logs in to pgy again, using the credentials stored for the device entry that matches the first
 * packet's own remote device ID; the login itself is made for the second packet. When no entry is
 * stored, the failure is logged and nothing else changes.
 */
package app.cloud2

import app.logging2.ConnectionLog
import com.oplus.peldato.connection.FusionConnectRequestPacket
import com.oplus.peldato.connector.fusion.cloud.QuavaFenPgyClient

suspend fun retryPgyLogin(packet: FusionConnectRequestPacket, req: FusionConnectRequestPacket) {
    val client = QuavaFenPgyClient
    val deviceItem = client.loadCloudDeviceItem(packet.ownRemoteDeviceId).first
    if (deviceItem == null) {
        ConnectionLog.logConnectionWarningTagged(
            "QuavaFenPgyClient",
            "retryPgyLoginIfNeed failed, pgy info not found for remoteDeviceId:" + packet.ownRemoteDeviceId
        )
        return
    }
    // The current pgy connection is cleared only after an entry is found, right before the new
    // login.
    QuavaFenPgyClient.pgyConnection = null
    val pgyNetworkMember: String? = deviceItem.pgyNetworkMember
    val pgyMemberPassword: String? = deviceItem.pgyMemberPassword
    client.login(req, pgyNetworkMember, pgyMemberPassword, "retry")
}
