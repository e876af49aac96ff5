package androidx.activity

import android.util.Log
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import com.oplus.pantaconnect.sdk.SealedResult

/**
 * Small shared helpers that request handlers, connection checks and the privacy pages call as
 * e_2.x(...). The privacy-page text builder, k, stands beside this object (e_2Text.kt).
 */
object e_2 {
    /** Finishes a failed reply: the builder gets the error's description for the channel. */
    @JvmStatic
    fun e(error: Throwable, channelType: ChannelType, builder: SealedResult.Builder): SealedResult =
        builder.setMessage(ErrorMapper.describeError(error, channelType)).build()

    /** Logs the message and the value after it under the tag. */
    @JvmStatic
    fun m(message: CharSequence, value: Int, tag: String) {
        Log.d(tag, message.toString() + value)
    }

    /** Appends the value and then the closing character to the builder and gives its text. */
    @JvmStatic
    fun g(builder: StringBuilder, value: String?, end: Char): String = builder.append(value).append(end).toString()

    /** Logs the failure: the message builder gets the error's message and goes out under the tag. */
    @JvmStatic
    fun l(error: Throwable, message: StringBuilder, tag: String) {
        Log.e(tag, message.append(error.message).toString())
    }
}
