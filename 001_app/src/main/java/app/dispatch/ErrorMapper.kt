/*
 * Maps a channel type to its SDK ErrorCode and a thrown error to message text, with both chosen
 * per channel. Each alias function forwards to one of these two, so changing the two changes every
 * name.
 */
package app.dispatch

import app.contract.ServiceException
import com.oplus.pantaconnect.sdk.ErrorCode
import connection.ConnectionException

object ErrorMapper {
/**
 * Six channel types map one to one; every other channel type gets ERROR_CODE_UNKNOWN.
 */
internal fun toErrorCode(channelType: ChannelType): ErrorCode {
    return when (channelType) {
        ChannelType.CONNECTION -> ErrorCode.ERROR_CODE_FOR_CONNECTION
        ChannelType.DISCOVERY -> ErrorCode.ERROR_CODE_FOR_DISCOVERY
        ChannelType.TRANSPORT -> ErrorCode.ERROR_CODE_FOR_TRANSPORT
        ChannelType.DATA_BUS -> ErrorCode.ERROR_CODE_FOR_DATA_BUS
        ChannelType.DEVICE_MANAGER -> ErrorCode.ERROR_CODE_FOR_DEVICE_MANAGER
        ChannelType.NETWORK_MANAGER -> ErrorCode.ERROR_CODE_FOR_NETWORK_MANAGER
        else -> ErrorCode.ERROR_CODE_UNKNOWN
    }
}

/**
 * A null result from any branch falls back to "unknown error!", for example a CONNECTION error
 * that is not a ConnectionException and has a null message.
 */
internal fun describeError(error: Throwable, channelType: ChannelType): String {
    return when (channelType) {
        ChannelType.CONNECTION -> {
            if (error is ConnectionException) {
                error.errorCode.toString()
            } else error.message
        }

        ChannelType.DISCOVERY -> {
            // For DISCOVERY, a ServiceException gives "(code) message"; a null message still
            // prints inside the template, so the fallback does not apply there.
            if (error is ServiceException) {
                "(${error.error.code}) ${error.message}"
            } else error.message
        }

        else -> {
            error.message
        }
    } ?: "unknown error!"
}

// The other names that callers give these two.
internal fun errorCodeOf(channelType: ChannelType): ErrorCode = toErrorCode(channelType)
internal fun errorCode(channelType: ChannelType): ErrorCode = toErrorCode(channelType)
internal fun errorMessageOf(error: Throwable, channelType: ChannelType): String = describeError(error, channelType)
internal fun toErrorMessage(error: Throwable, channelType: ChannelType): String = describeError(error, channelType)
internal fun toMessage(error: Throwable, channelType: ChannelType): String = describeError(error, channelType)
}
