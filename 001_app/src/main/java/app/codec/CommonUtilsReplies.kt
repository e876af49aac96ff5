package app.codec

import androidx.activity.SharedHelpers
import app.dispatch.ChannelType
import com.oplus.pantaconnect.sdk.SealedResult

/** Finishes a failed reply with the error's description for the channel (as SharedHelpers.failureReply). */
fun CommonUtils.toErrorResult(error: Throwable, channelType: ChannelType, builder: SealedResult.Builder): SealedResult =
    SharedHelpers.failureReply(error, channelType, builder)
