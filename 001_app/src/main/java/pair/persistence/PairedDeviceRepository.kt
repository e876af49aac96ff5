package pair.persistence

import pair2.PairDevice

interface PairedDeviceRepository {
    /**
     * Nullable result; hasPairedDevice gives a Boolean check for the same id.
     */
    suspend fun getPairedDevice(deviceId: String): PairDevice?
    suspend fun savePairedDevice(pairedDevice: PairDevice)
    suspend fun hasPairedDevice(deviceId: String): Boolean
    suspend fun getAllPairedDevices(): List<PairDevice>
}
