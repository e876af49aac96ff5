/*
 * Keeps paired devices in a concurrent map keyed by the hex form of the device id, as a memory
 * layer in front of a persistent store. Single-device reads hand back a new object rebuilt through
 * a Gson JSON round trip, while the full list holds the cached objects themselves.
 */
package app.falsecount

import app.hex.bytesToHex
import com.google.gson.Gson
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice
import java.util.concurrent.ConcurrentHashMap

class InMemoryPairedDeviceRepository : PairedDeviceRepository {

    private val cache: MutableMap<String, PairDevice> = ConcurrentHashMap()

    override suspend fun removePairedDevice(deviceId: String): Boolean {
        // Reports success even when no entry existed for the id.
        cache.remove(deviceId)
        return true
    }

    override suspend fun getAllPairedDevices(): List<PairDevice> {
        val devices: MutableList<PairDevice> = ArrayList()
        for (entry in cache.entries) {
            devices.add(entry.value)
        }
        return devices
    }

    override suspend fun getPairedDevice(deviceId: String): PairDevice? {
        val find = cache[deviceId]
        return if (find != null) copy(find) else null
    }

    override suspend fun savePairDevice(device: PairDevice) {
        // Lookups and removals must pass this hex string, not raw bytes.
        val deviceId = device.deviceId.bytesToHex()
        cache[deviceId] = device
    }

    private fun copy(origin: PairDevice): PairDevice {
        return Gson().fromJson(Gson().toJson(origin), PairDevice::class.java)
    }
}
