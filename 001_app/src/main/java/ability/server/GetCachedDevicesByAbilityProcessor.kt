/*
 * Answers getCachedDevicesByAbility through the bundle-carrying entry point. Here args holds an
 * ability bit mask, and the bundle may restrict which discovery strategies count. The private
 * helper resolves DisplayDeviceManager and takes its online and offline device list. It keeps
 * devices that are connected or discovered, whose protocolVersion contains every bit of the mask,
 * and whose discovery strategy is allowed. The resulting Result is mapped to a protobuf
 * SealedResult and returned as bytes, while the plain handleRequest path always returns an empty
 * array.
 */
package ability.server

import android.os.Bundle
import com.google.protobuf.ByteString
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import app.connection4.DeviceConnectionState
import app.connection4.DisplayDeviceManager
import app.connection4.DisplayDeviceMapper
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import log.Logger
import app.logging2.AbilityLog

class GetCachedDevicesByAbilityProcessor : RequestHandler {

    override val method: String = "getCachedDevicesByAbility"

    override suspend fun handleRequest(args: String?, byteArray: ByteArray?): ByteArray {
        return ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(args: String?, byteArray: ByteArray, bundle: Bundle): ByteArray {
        // Null args skip all work and return an empty array. Non-numeric args throw
        // NumberFormatException from toInt.
        args?.run {
            val abilityValue: Int = args.toInt()
            AbilityLog.i("getCachedDevicesByAbility, ability is $abilityValue")
            val result: Result<List<DisplayDevice>> = getCachedDevicesByAbility(abilityValue, bundle)
            val channel = ChannelType.CONNECTION
            // Mapping: SUCCESS with the device list encoded by DisplayDeviceMapper.toProtoList.
            // ERROR with the CONNECTION channel's error code and the exception message. UNKNOWN
            // for a failure without an exception.
            val sealedResult: SealedResult = if (result.isSuccess) {
                val deviceList = result.getOrThrow()
                Logger.info("PTC.ConnResults onSuccess", "it: $deviceList")
                val data: ByteString? = DisplayDeviceMapper.toProtoList(deviceList).toByteString()
                val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                if (data != null) {
                    builder.setData(data)
                }
                builder.build()
            } else {
                val exception = result.exceptionOrNull()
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
            return sealedResult.toByteArray()
        }
        return ByteArray(0)
    }

    /**
     * Returns a failure only when the device manager's own query fails. An invalid ability or an
     * empty match is still a success.
     */
    private fun getCachedDevicesByAbility(ability: Int, bundle: Bundle): Result<List<DisplayDevice>> {
        // The lazy delegate means a non-positive ability never resolves the manager, so a missing
        // registration only throws for positive masks.
        val deviceManager: DisplayDeviceManager by lazy {
            ServiceContainer.container.registry.resolveInstance(DisplayDeviceManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
        }
        // Zero or negative masks are rejected by returning an empty list, not a failure.
        if (ability > 0) {
            // An absent key_scan_type means no strategy filter at all.
            val scanTypeList: List<String> = bundle.getStringArrayList("key_scan_type") ?: emptyList()
            AbilityLog.iAbilityServer("getCachedDevicesByAbility: scanType=$scanTypeList")
            // 获取所有在线和离线缓存设备
            val onlineAndOfflineDeviceList = deviceManager.getOnlineAndOfflineDevices().getOrElse { return Result.failure(it) }
            // The mask check needs all requested bits. With ability 5 and protocolVersion 7, 7 and
            // 5 gives 5, so the device is kept. With protocolVersion 6, 6 and 5 gives 4, so it is
            // dropped. Strategy matching compares the enum name against the bundle strings
            // exactly.
            AbilityLog.iAbilityServer("onlineAndOfflineDeviceList: $onlineAndOfflineDeviceList")
            // 从onlineAndOfflineDeviceList中筛选出在线设备并且具备ability
            val resultList = onlineAndOfflineDeviceList
                .filter { device ->
                    (device.deviceState == DeviceConnectionState.CONNECTED || device.deviceState == DeviceConnectionState.DISCOVERED) &&
                            ((device.ability.protocolVersion and ability) == ability) &&
                            // 如果有限定scanType，则只返回该scanType的设备
                            (scanTypeList.isEmpty() || scanTypeList.contains(device.discoveryStrategy.name))
                }
            AbilityLog.iAbilityServer("getCachedDevicesByAbility: after handled onlineOfflineList, deviceList = $resultList")
            // Offline devices never pass the state check, even though they are fetched.
            return Result.success(resultList)
        } else {
            // ability参数非法，返回空列表
            AbilityLog.iAbilityServer("getCachedDevicesByAbility: ability argument is illegal! ability=$ability")
            return Result.success(emptyList())
        }
    }
}
