/*
 * Drops a device's whole KSC cache entry, removing every alias at once, then deletes the device's
 * rows through the repository's DAO.
 */
package app.falsecount

import util.AddressFormatter
import app.logging2.ConnectionLog

/**
 * 根据 deviceId 移除 ksc 缓存 <br/>
 *
 * 注意: 这会移除同一台设备的所有的 ksc 别名
 */
class RemoveKscCacheSuspend(
    private val repository: KscRepositoryImpl,
    private val deviceId: String
) {

    suspend fun run() {
        val tag = KscRepositoryImpl.logTag

        val cache = repository.kscCache.value as MutableMap<String, *>

        if (cache.remove(deviceId) != null) {
            ConnectionLog.logConnectionInfoWithTag(tag, "removeKsc cache, deviceId = ${AddressFormatter.mask(deviceId)}")
        }

        // Runs even when the cache held nothing for this device.
        repository.dao.delete(deviceId)
    }
}
