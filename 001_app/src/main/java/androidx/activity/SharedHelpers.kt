package androidx.activity

import android.util.Log
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import com.oplus.pantaconnect.sdk.SealedResult

/**
 * Small shared helpers that request handlers, connection checks and the privacy pages call. The
 * privacy-page text builder, boldLinkText, stands beside this object (SharedHelpersText.kt).
 */
object SharedHelpers {
    /** Finishes a failed reply: the builder gets the error's description for the channel. */
    @JvmStatic
    fun failureReply(error: Throwable, channelType: ChannelType, builder: SealedResult.Builder): SealedResult =
        builder.setMessage(ErrorMapper.describeError(error, channelType)).build()

    /** Logs the message and the value after it under the tag. */
    @JvmStatic
    fun logValue(message: CharSequence, value: Int, tag: String) {
        Log.d(tag, message.toString() + value)
    }
}
