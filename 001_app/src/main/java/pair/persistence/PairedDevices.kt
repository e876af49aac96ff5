/*
 * Reads and writes paired-device records through an optional repository. Without a repository,
 * reads give an empty list or null, saving does nothing and removal returns false.
 */
package pair.persistence

import app.contract.ProtocolDeviceId
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import pair2.PairDevice

class PairedDevices(private val dataSource: PairedDeviceRepository?) {

    suspend fun getPairedDeviceList(): List<PairDevice> {
        return dataSource?.getAllPairedDevices() ?: emptyList()
    }

    fun getPairedDeviceListSync(): List<PairDevice> = runBlocking {
        // Blocks the calling thread for at most 100 ms; on timeout, an empty list is returned.
        withTimeoutOrNull(100) {
            getPairedDeviceList()
        } ?: emptyList()
    }

    /** Stores the record (a new one, or an update of the stored one); nothing without a data source. */
    suspend fun savePairedDevice(device: PairDevice) {
        dataSource?.savePairDevice(device)
    }

    suspend fun removePairedDevice(deviceInfo: String): Boolean {
        // A null repository and a false result both end up as false.
        return if (dataSource?.removePairedDevice(deviceInfo) == true) {
            true
        } else {
            false
        }
    }

    suspend fun getPairDeviceByDeviceId(deviceInfo: String): PairDevice? {
        return getPairedDeviceList().firstOrNull {
            // Records with an empty id, or one that ProtocolDeviceId.create throws on, are skipped
            // and never match.
            it.deviceId.isNotEmpty()
                    && runCatching { ProtocolDeviceId.create(it.deviceId, null) }.getOrNull()
                ?.deviceIdHex == deviceInfo
        }
    }
}
