/*
 * For a peer share, marks the owner active and tells its service container that a task has
 * started, as server, and that Bluetooth is connected to the peer.
 */
package nfc.pair

import com.oplus.interconnect.share.sdk.data.MimeType
import app.hex.StringExtKt2 as IdMask
import share.data.ShareDataInfo

internal class PrepareAndLaunchJob(
    private val owner: DeviceTypeProvider,
    private val peerShareDataInfo: ShareDataInfo?,
    private val peerDeviceId: String
) {
    suspend operator fun invoke() {
        owner.logger.debug(
            "notifyPrepareAndLaunch, peerShareDataInfo:$peerShareDataInfo, " +
                "peerDeviceId:${IdMask.maskIdentifier(peerDeviceId)}"
        )
        val shareDataInfo = peerShareDataInfo
        // Nothing is sent when the info is null, has no records, or has a first record of type
        // CAST or RELAY. Only records[0] is checked.
        if (shareDataInfo == null || shareDataInfo.records.isEmpty()) {
            return
        }
        if (
            shareDataInfo.records[0].type == MimeType.CAST ||
            shareDataInfo.records[0].type == MimeType.RELAY
        ) {
            return
        }
        owner.active = true
        owner.serviceContainer.notifyTaskStart(true)

        owner.serviceContainer.notifyBtConnected(peerDeviceId, true)
    }
}
