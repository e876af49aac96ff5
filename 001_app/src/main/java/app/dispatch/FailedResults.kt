package app.dispatch

import androidx.activity.SharedHelpers
import com.oplus.pantaconnect.sdk.SealedResult

/** Finishes the reply of a failed request: the builder gets the error's description for the channel. */
object FailedResults {
    fun build(error: Throwable, channelType: ChannelType, builder: SealedResult.Builder): SealedResult =
        SharedHelpers.failureReply(error, channelType, builder)
}
