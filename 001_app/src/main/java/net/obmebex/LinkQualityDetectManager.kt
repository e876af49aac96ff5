/*
 * Holds the detector for each accessory and routes transport events on the 6L channel to it. The
 * listener is registered once, when the object is first accessed. An incoming message goes to the
 * detector stored under its accessory id and is ignored if there is none. clearSession removes an
 * accessory's detector and closes its session.
 */
package net.obmebex

import app.framework.TransferPacket
import datatrans.logging.DatatransLog
import protocol.message.Frame
import transport2.TransportSender
import java.util.concurrent.ConcurrentHashMap

internal object LinkQualityDetectManager {
    val detectors = ConcurrentHashMap<Long, AbstractNetworkQualityDetector>()

    init {
        TransportSender.getInstance().listen(6L, object : TransportSender.TransportListener {
            override fun onSessionOpened(accessoryId: Long, sessionId: Long) {
                // no ops
            }

            override fun onMessageReceived(accessoryId: Long, sessionId: Long, msg: Frame?) {
                DatatransLog.debugWithTag(TAG, "onMessageReceived. accessoryId: $accessoryId")
                val detector = detectors[accessoryId]
                detector?.onDetectResponse(accessoryId, msg)
            }

            override fun onSessionPaused(accessoryId: Long, sessionId: Long) {
                // no ops
            }

            override fun onSessionResumed(accessoryId: Long, sessionId: Long) {
                // no ops
            }

            override fun onConnectionStateChanged(event: TransferPacket) {
                val id = event.transferId
                DatatransLog.debugWithTag(TAG, "onConnectionStateChanged. accessoryId: $id, event: ${event.channelId}")

                // Any connection event whose sequence is not 4 tears down the accessory's
                // detector; 4 keeps it.
                if (4 != event.sequence) {
                    clearSession(id)
                }
            }
        })
    }

    fun clearSession(accessoryId: Long) {
        // Removing first makes clearing repeatable: a second call, or one for an accessory without
        // a detector, does nothing.
        val detector = detectors.remove(accessoryId)
        if (detector != null) {
            DatatransLog.debugWithTag("AbstractNetworkQualityDetector", "clear session")
            detector.session.close()
        }
    }

    private const val TAG = "LinkQualityDetectManager"
}
