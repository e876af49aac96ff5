/*
 * Base for link-quality detectors, each bound to one accessory. Construction creates a session for
 * that accessory, configures it with 6L, the value LinkQualityDetectManager listens on, and
 * registers it with TransportSender. The instance keeps that session until
 * LinkQualityDetectManager.clearSession closes it. sendDetectMessage packs a string into a Frame
 * and sends it on the session. Subclasses handle replies in onDetectResponse, which the manager
 * calls for incoming messages.
 */
package net.obmebex

import app.accessory.AccessoryInfo
import app.devicename.ConnectionManager
import app.devicename.SessionChannel
import app.send.SendResult
import datatrans.logging.DatatransLog
import protocol.message.Frame
import protocol.message.MessageParseException
import protocol.message.PacketWriter
import transport2.TransportLimits
import transport2.TransportSender

internal abstract class AbstractNetworkQualityDetector(val config: AccessoryInfo) {
    val session: SessionChannel // 直接会话管理

    init {
        session = SessionChannel.create(config.accessoryId)
        session.configure(6L, false)
        TransportSender.getInstance().register(
            config.accessoryId, session.sessionId,
            4,
            TransportLimits.PRIORITY_LOWEST, config.channelType, config.deviceType,
            config.bearer, config.accessoryName
        )
    }

    fun sendDetectMessage(msg: String): Boolean {
        DatatransLog.debug("sendDetectMsg1 accessoryId ${config.accessoryId}, msg: $msg")

        val accessoryId = config.accessoryId
        val sessionId = session.sessionId
        val writer = PacketWriter.ofLongs(msg.length, accessoryId, sessionId)
        val accMsg: Frame? = try {
            writer.writeStringPadded(msg, msg.length)
            writer.buffer
        } catch (e: MessageParseException) {
            DatatransLog.warn("composeLinkDetectReqMsg failed: $e")
            null
        }

        if (accMsg == null) {
            DatatransLog.warnWithTag("AbstractNetworkQualityDetector", "composeLinkDetectReqMsg is null")
            return false
        }

        val status = ConnectionManager.getInstance().sendFrame(accessoryId, session, accMsg)

        // Any status other than SEND_SUCCESS, like a frame that could not be built, is reported as
        // false.
        return status == SendResult.SendStatus.SEND_SUCCESS
    }

    abstract fun onDetectResponse(accessoryId: Long, msg: Frame?)
}
