/*
 * Reads heartbeat data from a Frame: the message type byte at the frame offset, and a
 * configuration of three 4-byte integers that follow the type.
 */
package heartbeat2

import androidx.activity.SharedHelpers
import app.connection2.HeartBeat.HeartBeatParam
import protocol.message.Frame
import protocol.message.FrameReader

object HeartBeatFrameUtil {
    @JvmStatic
    fun parseHeartBeatMsgType(context: Frame?): Int {
        val data = context?.payload?.bytes()
        // Returns -1 for a null frame or empty payload. The byte is sign-extended, so values above
        // 127 come back negative.
        return if (context == null || data == null || data.isEmpty()) -1 else data[context.offset()].toInt().also {
            SharedHelpers.logValue("parseHeartBeatMsgType: ", it, "HeartBeatFrameUtil")
        }
    }

    @JvmStatic
    fun parseHeartBeatConfig(msType: Long, context: Frame?): HeartBeatParam? {
        if (context == null) return null
        val buffer = context.payload
        val reader = FrameReader.create(context.offset(), msType, buffer)
        // The type field is skipped first, and the three reads must keep this order to match the
        // payload layout.
        reader.skipField("MsgType")
        val interval = reader.readInt(4, "HeartBeatInterval")
        val retryCount = reader.readInt(4, "HeartBeatRetryCount")
        val retryInterval = reader.readInt(4, "HeartBeatRetryInterval")
        return HeartBeatParam(interval, retryCount, retryInterval)
    }
}
