package heartbeat

import app.connection2.HeartBeat
import datatrans.logging.DatatransLog
import heartbeat2.HeartBeatFrameUtil
import protocol.message.Frame
import protocol.message.MessageParseException
import protocol.message.PacketWriter

/**
 * The answering side's heartbeat state machine (HeartBeatHandler restarts it in IDLE on every
 * timeout). Entering arms the timeout alarm, which covers the peer's interval and every retry;
 * each heartbeat the peer sends is answered and arms the alarm again, so only a peer that stays
 * silent that long lets it fire.
 */
enum class HeartBeatState {
    IDLE {
        override fun enter(handler: HeartBeatHandler) {
            handler.resetHeartBeat()
        }

        override fun handleFrame(handler: HeartBeatHandler, frame: Frame?) {
            val type = HeartBeatFrameUtil.parseHeartBeatMsgType(frame)
            if (type != MSG_HEARTBEAT) {
                handleScreenFrame(handler, type, frame)
                return
            }
            // The beat ends a wait for the timeout that a fired alarm began.
            handler.timeoutTask?.let { HeartBeat.daemonHandler.removeCallbacks(it) }
            handler.timeoutTask = null
            sendHeartBeatMessage(handler, MSG_HEARTBEAT_RESPONSE)
            handler.resetHeartBeat()
        }
    };

    abstract fun enter(handler: HeartBeatHandler)

    abstract fun handleFrame(handler: HeartBeatHandler, frame: Frame?)
}

/** The heartbeat frames' first byte, as HeartBeat and HeartBeatClient write them. */
internal const val MSG_HEARTBEAT = 2
internal const val MSG_HEARTBEAT_RESPONSE = 3
internal const val MSG_SCREEN_OFF = 4
internal const val MSG_SCREEN_ON = 5
internal const val MSG_SCREEN_ON_RESPONSE = 6

private const val TAG = "HeartBeatState"

/**
 * The screen frames both sides take: a screen-off frame and the answer to a screen-on request
 * carry the peer's parameters, which are taken over; a screen-on request is answered with this
 * side's screen-on parameters while its screen is on (HeartBeat.startScreenOnHeartBeat).
 */
internal fun handleScreenFrame(heartBeat: HeartBeat, type: Int, frame: Frame?) {
    when (type) {
        MSG_SCREEN_OFF, MSG_SCREEN_ON_RESPONSE -> try {
            HeartBeatFrameUtil.parseHeartBeatConfig(type.toLong(), frame)?.let { heartBeat.onScreenOnResponse(it) }
        } catch (e: MessageParseException) {
            DatatransLog.warnThrowable(TAG, e)
        }
        MSG_SCREEN_ON -> heartBeat.startScreenOnHeartBeat(false)
        else -> DatatransLog.debugWithTag(TAG, "ignored heartbeat message $type, accessoryId = ${heartBeat.accessory.accessoryId}")
    }
}

/** Sends a one-byte heartbeat frame of this type through the heartbeat's own sender. */
internal fun sendHeartBeatMessage(heartBeat: HeartBeat, type: Int) {
    val writer = PacketWriter.ofLongs(1, heartBeat.accessory.accessoryId, heartBeat.mSession.sessionId)
    try {
        writer.writeByte(type.toByte())
        heartBeat.sendHeartBeatMessage(writer.buffer)
    } catch (e: MessageParseException) {
        DatatransLog.warnThrowable(TAG, e)
    }
}
