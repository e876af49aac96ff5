/*
 * Builds the reply to a queryAccountLoginStatus request. It asks the AccountInfo service for the
 * online login status, packs the outcome into a SealedResult and passes the serialized bytes to
 * the caller's sender. The service is resolved lazily from the root service container.
 */
package app.accountconfig

import account2.AccountInfo
import androidx.activity.SharedHelpers
import app.di3.ServiceContainer
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import di.definition.DefinitionException
import logging.Logger2

class AccountConfigurationServer {
    // Resolved from the service container on first use
    val service = lazy {
        // If the registry has no AccountInfo, reading service.value throws DefinitionException;
        // Kotlin's lazy does not cache a throwing initializer, so later reads try the lookup
        // again.
        ServiceContainer.root.registry.find(AccountInfo::class.java)
            ?: throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
    }

    suspend fun queryLoginStatus(sender: (String, ByteArray) -> Boolean) {
        val loginStatus = service.value.getAccountStatusOnline()
        val channelType = ChannelType.CONNECTION
        val sealedResult: SealedResult
        if (loginStatus.isSuccess) {
            val value = loginStatus.getOrNull()
            Logger2.info("PTC.ConnResults onSuccess", "it: $value")

            // The success value is read as a Number, converted to Int and wrapped in an Int32Value
            // so it can travel as the SealedResult data bytes; a status of 1 becomes Int32Value
            // with value 1.
            val protoBytes = Int32Value.newBuilder().setValue((value as Number).toInt()).build().toByteString()
            sealedResult = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).also { b ->
                protoBytes?.let { b.setData(it) }
            }.build()
        } else {
            val exceptionOrNull = loginStatus.exceptionOrNull()
            sealedResult = if (exceptionOrNull != null) {
                Logger2.warn("PTC.ConnResults onFailure")

                // SharedHelpers.failureReply gets the exception and a builder already set to
                // ERROR, with the error code mapped from the CONNECTION channel.
                SharedHelpers.failureReply(exceptionOrNull, channelType, SealedResult.newBuilder().setResultCode(ResultCode.ERROR).setErrorCode(ErrorMapper.toErrorCode(channelType)))
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        sender.invoke("queryAccountLoginStatus", sealedResult.toByteArray())
    }
}
