package app.dispatch

import androidx.activity.e_2
import com.oplus.pantaconnect.sdk.SealedResult

/** Finishes the reply of a failed request: the builder gets the error's description for the channel. */
object FailedResults {
    fun build(error: Throwable, channelType: ChannelType, builder: SealedResult.Builder): SealedResult =
        e_2.e(error, channelType, builder)
}
