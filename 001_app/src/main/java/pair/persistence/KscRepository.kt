/*
 * Wraps an optional KscDataSource; when it is null, queries return false or an empty list and
 * removals do nothing.
 */
package pair.persistence

import device3.DeviceIdentity

class KscRepository(val repository: KscDataSource?) {
    suspend fun checkKscDuplicate(modelId: String, deviceId: String): Boolean =
        repository?.checkKscDuplicate(modelId, deviceId) ?: false

    suspend fun getAllKscInfos(): List<DeviceIdentity> = repository?.getAllKscInfos() ?: emptyList()
    suspend fun removeKsc(modelId: String, deviceId: String) {
        repository?.removeKsc(modelId, deviceId)
    }
    suspend fun removeKscByDeviceId(deviceId: String) {
        repository?.removeKscByDeviceId(deviceId)
    }
    /**
     * The arrays passed here are non-null, and deleteOldKsc is passed on as the source's
     * forceOverwrite flag; with no source, the call returns false.
     */
    suspend fun saveKsc(deviceId: ByteArray, kscAlias: ByteArray, ksc: ByteArray, deleteOldKsc: Boolean): Boolean =
        repository?.saveKsc(deviceId, kscAlias, ksc, deleteOldKsc) ?: false
}
