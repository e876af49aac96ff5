/*
 * Provides the local device's id and record, looks up remote devices by id, and reads two model
 * IDs for the DeviceManagerImpl contract. Local data comes from a LocalDeviceInfoProcessorImpl
 * built from the publisher API. Remote lookups go through a RemoteDeviceInfoProcessor built from
 * both APIs. Each model-ID property takes a path string from a provider found in the global
 * ServiceContainer registry and parses it as hex into a 3-byte ModelId. init() sets up both APIs,
 * then disposes both providers.
 */
package app.device.info

import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import app.hotspot.DeviceInfoSource
import app.hotspot.LocalDeviceInfoProcessorImpl
import app.remotedevice.RemoteDeviceInfoProcessor
import app.remotedevice.RemoteDeviceInfoProvider
import devicemanagement.DeviceManagerPublisherApi
import devicemanagement.DeviceManagerRegistrarApi
import devicemanager.DeviceManagerLog
import di.definition.DefinitionException
import encoding.ParsingUtils
import util.AddressFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import peldato.config.AssetResourceRepository as ModelIdProvider

internal class DeviceInfoManagerImpl  (
    private val platform: DeviceManagerPublisherApi,
    private val settings: DeviceManagerRegistrarApi,
) : DeviceManagerImpl {
    /**
     * This is public and mutable, and nothing in this class assigns or reads it, so it stays null
     * unless a caller sets it.
     */
    var scope: CoroutineScope? = null
    private val infoProvider: DeviceInfoSource = LocalDeviceInfoProcessorImpl(platform)

    private val remoteInfoProvider: RemoteDeviceInfoProvider = RemoteDeviceInfoProcessor(
        platform,
        settings
    )

    init {
        CoroutineScope(Dispatchers.IO)
    }
    override val id: String
        get() {
            // The id is read fresh from the local provider on every access. Only the logged copy
            // passes through AddressFormatter; the returned value is unformatted.
            val id = infoProvider.deviceName
            DeviceManagerLog.verbose(
                "DeviceInfoManagerImpl",
                "getLocalProtocolDeviceId: ${AddressFormatter.format(id)}"
            )
            return id
        }

    override val device: DeviceRecord
        get() = infoProvider.deviceInfo

    /**
     * The nullable result comes straight from the remote provider, with no caching or validation
     * here.
     */
    override fun getDeviceById(deviceId: String): DeviceRecord? =
        remoteInfoProvider.getRemoteDeviceInfo(deviceId)

    override val primaryKeys: ModelId?
        @Throws(ServiceException::class)
        get() {
            // the provider is resolved from the service container on every access
            val source = (lazy {
                // If nothing is registered, a DefinitionException escapes the getter. The lazy is
                // read at once, so nothing is kept between calls.
                ServiceContainer.instance.scope.registry.find(ModelIdProvider::class.java)
                    ?: throw DefinitionException("can not resolve class: " + ModelIdProvider::class.java.name)
            }.value as ModelIdProvider).delegate
            // The legacy id is the copy's source path (ResourceObtaining.getModelIdLegacy).
            val result = if (source != null) {
                // runCatching turns any exception from sourcePath into a failure, so a failing
                // delegate gives null instead of throwing.
                runCatching { source.sourcePath }
            } else {
                Result.failure(Exception("get getModelId failed,delegate is null"))
            }
            // A failed lookup means no ID.
            val modelId = result.getOrNull()
            DeviceManagerLog.warn("DeviceInfoManagerImpl", "getLocalModelIdLegacy, modelId = ${AddressFormatter.format(modelId)}")
            val modelIdBytes = if (modelId != null) {
                val bytes = ParsingUtils.parseHex(modelId)
                // The parsed ID must be exactly 3 bytes. A string that parses to 3 bytes becomes a
                // ModelId, while one giving 2 or 4 bytes throws MODEL_ID_INVALID. A null string
                // returns null without parsing.
                if (bytes.size != 3) {
                    throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
                }
                ModelId(bytes)
            } else {
                null
            }
            return modelIdBytes
        }

    override val secondaryKeys: ModelId?
        @Throws(ServiceException::class)
        get() {
            // the provider is resolved from the service container on every access
            val source = (lazy {
                ServiceContainer.instance.scope.registry.find(ModelIdProvider::class.java)
                    ?: throw DefinitionException("can not resolve class: " + ModelIdProvider::class.java.name)
            }.value as ModelIdProvider).delegate
            // The model id is the copy's target path: the id listed for this product, else the
            // legacy one.
            val result = if (source != null) {
                // This follows the same flow as primaryKeys and differs only in reading targetPath
                // and in the log label.
                runCatching { source.targetPath }
            } else {
                Result.failure(Exception("get getModelId failed,delegate is null"))
            }
            // A failed lookup means no ID.
            val modelId = result.getOrNull()
            DeviceManagerLog.warn("DeviceInfoManagerImpl", "getModelId, modelId = ${AddressFormatter.format(modelId)}")
            val modelIdBytes = if (modelId != null) {
                val bytes = ParsingUtils.parseHex(modelId)
                if (bytes.size != 3) {
                    throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
                }
                ModelId(bytes)
            } else {
                null
            }
            return modelIdBytes
        }

    /**
     * The publisher and registrar APIs are initialised first, then both providers created at
     * construction are disposed. They are not recreated here.
     */
    override fun init() {
        platform.init()
        settings.init()
        infoProvider.dispose()
        remoteInfoProvider.dispose()
    }
}
