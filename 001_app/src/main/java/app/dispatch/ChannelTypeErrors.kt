package app.dispatch

import com.oplus.pantaconnect.sdk.ErrorCode

/** ErrorMapper.toErrorCode in the extension form some callers use: the SDK error code of the channel. */
fun ChannelType.toErrorCode(): ErrorCode = ErrorMapper.toErrorCode(this)
