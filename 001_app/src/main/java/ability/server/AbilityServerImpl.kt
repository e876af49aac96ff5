/*
 * Answers two ability queries by resolving AbilityRepository from the service container on each
 * call and delegating to it. checkLocalAbility reduces the repository's Result to a Boolean.
 * getAppIdByPackageName wraps the Int app ID in a protobuf SealedResult. It does not return that
 * result; it pushes the serialized bytes to the caller's listener, tagged with the method name.
 */
package ability.server

import com.google.protobuf.ByteString
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import peldato.config.AbilityRepository
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import log.Logger
import app.logging2.AbilityLog

internal class AbilityServerImpl {

    suspend fun checkLocalAbility(ability: Int, packageName: String): Boolean {
        // The lazy delegate resolves on first use, which is the very next statement. If the
        // repository is not registered, the call throws DefinitionException rather than returning
        // false.
        val abilityRepository: AbilityRepository by lazy {
            ServiceContainer.container.registry.resolveInstance(AbilityRepository::class.java)
                ?: throw DefinitionException("can not resolve class: " + AbilityRepository::class.java.name)
        }
        val result: Result<Boolean> = abilityRepository.checkLocalAbility(ability, packageName)
        // A failed Result counts as false, so callers cannot tell "ability absent" from "lookup
        // failed".
        return result.getOrDefault(false)
    }

    suspend fun getAppIdByPackageName(packageName: String, listener: (String, ByteArray) -> Boolean) {
        AbilityLog.iAbilityServer("getAppIdByPackageName:  packageName= $packageName")
        val abilityRepository: AbilityRepository by lazy {
            ServiceContainer.container.registry.resolveInstance(AbilityRepository::class.java)
                ?: throw DefinitionException("can not resolve class: " + AbilityRepository::class.java.name)
        }
        val resultByteArray: Result<Int> = abilityRepository.getAppIdByPackageName(packageName)
        val channel = ChannelType.CONNECTION
        // On success, the app ID is packed as an Int32Value payload. A failure that carries a
        // throwable becomes ERROR, with the CONNECTION channel's error code and the exception
        // message (empty if the message is null). UNKNOWN covers a failure without an exception.
        val sealedResult: SealedResult = if (resultByteArray.isSuccess) {
            val appId = resultByteArray.getOrThrow()
            Logger.info("PTC.ConnResults onSuccess", "it: $appId")
            val data: ByteString? = Int32Value.newBuilder().setValue(appId).build().toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (data != null) {
                builder.setData(data)
            }
            builder.build()
        } else {
            val exception = resultByteArray.exceptionOrNull()
            if (exception != null) {
                Logger.error("PTC.ConnResults onFailure")
                SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                    .setErrorCode(ErrorMapper.errorCode(channel))
                    .setMessage(exception.message.orEmpty())
                    .build()
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        // The listener's Boolean return is ignored, and this callback is the only way the result
        // leaves this method.
        listener.invoke("getAppIdByPackageName", sealedResult.toByteArray())
    }
}
