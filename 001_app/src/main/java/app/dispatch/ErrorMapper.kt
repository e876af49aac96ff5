package app.dispatch

import app.contract.ServiceException
import com.oplus.peldato.sdk.ErrorCode
import connection.ConnectionException

/**
 * Channel types without an entry here fall back to ERROR_CODE_UNKNOWN.
 */
internal fun toErrorCode(channelType: ChannelType): ErrorCode {
    return when (channelType) {
        ChannelType.CHANNEL_TYPE_CONNECTION -> ErrorCode.ERROR_CODE_FOR_CONNECTION
        ChannelType.CHANNEL_TYPE_DISCOVERY -> ErrorCode.ERROR_CODE_FOR_DISCOVERY
        ChannelType.CHANNEL_TYPE_TRANSPORT -> ErrorCode.ERROR_CODE_FOR_TRANSPORT
        ChannelType.CHANNEL_TYPE_DATA_BUS -> ErrorCode.ERROR_CODE_FOR_DATA_BUS
        ChannelType.CHANNEL_TYPE_DEVICE_MANAGER -> ErrorCode.ERROR_CODE_FOR_DEVICE_MANAGER
        ChannelType.CHANNEL_TYPE_NETWORK_MANAGER -> ErrorCode.ERROR_CODE_FOR_NETWORK_MANAGER
        else -> ErrorCode.ERROR_CODE_UNKNOWN
    }
}

/**
 * A ConnectionException yields only its errorCode text. A discovery ServiceException with code 3
 * and message "busy" yields "(3) busy". Any null result becomes "unknown error!".
 */
internal fun describeError(error: Throwable, channelType: ChannelType): String {
    return when (channelType) {
        ChannelType.CHANNEL_TYPE_CONNECTION -> {
            if (error is ConnectionException) {
                error.errorCode.toString()
            } else error.message
        }

        ChannelType.CHANNEL_TYPE_DISCOVERY -> {
            if (error is ServiceException) {
                "(${error.errorCode.code}) ${error.message}"
            } else error.message
        }

        else -> {
            error.message
        }
    } ?: "unknown error!"
}
