package discovery2

import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

/**
 * A use case result on its way to the SealedResult that answers a request: [setOnSuccess] gives
 * the reply for a success, [catchWithCode] the builder for a failure (handed the channel's error
 * code; the error's description goes in as the message), and [finallyDo] runs last and yields the
 * reply. A failure with no failure builder answers UNKNOWN.
 */
class SealedResultChain<T> internal constructor(
    private val result: Result<T>,
    private val onSuccess: (T) -> SealedResult
) {
    private var channelType: ChannelType = ChannelType.DISCOVERY
    private var onFailure: ((ErrorCode) -> SealedResult.Builder)? = null

    fun catchWithCode(channelType: ChannelType, block: (ErrorCode) -> SealedResult.Builder): SealedResultChain<T> {
        this.channelType = channelType
        onFailure = block
        return this
    }

    fun finallyDo(block: () -> Unit): SealedResult {
        try {
            result.onSuccess { return onSuccess(it) }
            val error = result.exceptionOrNull()
            val failure = onFailure
            return if (error != null && failure != null) {
                failure(ErrorMapper.toErrorCode(channelType))
                    .setMessage(ErrorMapper.describeError(error, channelType)).build()
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        } finally {
            block()
        }
    }
}

fun <T> Result<T>.setOnSuccess(block: (T) -> SealedResult): SealedResultChain<T> = SealedResultChain(this, block)
