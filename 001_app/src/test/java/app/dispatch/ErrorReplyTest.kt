package app.dispatch

import androidx.activity.SharedHelpers
import app.contract.ErrorCode2
import app.contract.ServiceException
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionException
import org.junit.Assert.assertEquals
import org.junit.Test

/** A failed request's reply, as the request handlers build it and the SDK side reads it back. */
class ErrorReplyTest {

    private fun failedReply(error: Throwable, channel: ChannelType): SealedResult {
        val builder = SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
            .setErrorCode(ErrorMapper.toErrorCode(channel))
        return SealedResult.parseFrom(SharedHelpers.failureReply(error, channel, builder).toByteArray())
    }

    @Test
    fun discoveryErrorCarriesCodeAndDescription() {
        val reply = failedReply(ServiceException(ErrorCode2.MODEL_ID_INVALID), ChannelType.DISCOVERY)
        assertEquals(ResultCode.ERROR, reply.resultCode)
        assertEquals(ErrorCode.ERROR_CODE_FOR_DISCOVERY, reply.errorCode)
        assertEquals("(${ErrorCode2.MODEL_ID_INVALID.code}) model id invalid", reply.message)
    }

    @Test
    fun connectionErrorCarriesOnlyItsCode() {
        val reply = failedReply(ConnectionException(1005, "delegate impl not found."), ChannelType.CONNECTION)
        assertEquals(ErrorCode.ERROR_CODE_FOR_CONNECTION, reply.errorCode)
        assertEquals("1005", reply.message)
    }

    @Test
    fun otherChannelsUseTheMessageOrAFallback() {
        assertEquals("busy", failedReply(IllegalStateException("busy"), ChannelType.DATA_BUS).message)
        assertEquals("unknown error!", failedReply(IllegalStateException(), ChannelType.TRANSPORT).message)
        assertEquals(ErrorCode.ERROR_CODE_FOR_TRANSPORT, failedReply(IllegalStateException(), ChannelType.TRANSPORT).errorCode)
    }
}
