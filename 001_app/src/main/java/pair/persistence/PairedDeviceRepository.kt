package pair.persistence

import pair2.PairDevice

interface PairedDeviceRepository {
    /**
     * Nullable result; removePairedDevice reports with a Boolean for the same id.
     */
    suspend fun getPairedDevice(deviceId: String): PairDevice?
    suspend fun savePairDevice(device: PairDevice)

    /** The name that the services' callers give savePairDevice. */
    suspend fun savePairedDevice(pairedDevice: PairDevice) = savePairDevice(pairedDevice)
    suspend fun removePairedDevice(deviceId: String): Boolean
    suspend fun getAllPairedDevices(): List<PairDevice>
}
