package app.codec

import androidx.activity.e_2
import app.dispatch.ChannelType
import com.oplus.pantaconnect.sdk.SealedResult

/** Finishes a failed reply with the error's description for the channel (as e_2.e). */
fun CommonUtils.toErrorResult(error: Throwable, channelType: ChannelType, builder: SealedResult.Builder): SealedResult =
    e_2.e(error, channelType, builder)
