/*
 * Puts an in-memory repository in front of the database one. On construction, an IO coroutine
 * copies every stored device into memory and then completes a deferred with the loaded list.
 * Removals and saves await that deferred, so they never interleave with the initial copy. Single
 * lookups do not wait: they try memory and fall back to the database. Writes update memory first,
 * then the database.
 */
package app.falsecount

import app.logging2.ConnectionLog
import encoding.ParsingUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice

/**
 * default to find from memory, if not found from db
 */
class PairedDeviceRepositoryImpl(
    localDataSource: PairedDeviceDbRepository
) : PairedDeviceRepository {

    private val dbRepo: PairedDeviceRepository
    private val memoryRepo: PairedDeviceRepository

    /**
     * Completed once, with the list loaded at startup.
     */
    private val scope: CompletableDeferred<List<PairDevice>> = CompletableDeferred()

    init {
        this.dbRepo = localDataSource
        this.memoryRepo = InMemoryPairedDeviceRepository()
        // load all data from db to memory
        CoroutineScope(Dispatchers.IO).launch {
            val emits: List<PairDevice> = localDataSource.getAllPairedDevices()
            for (device in emits) {
                // load to memory
                memoryRepo.savePairDevice(device)
            }
            scope.complete(emits)
        }

    }

    override suspend fun removePairedDevice(deviceId: String): Boolean {
        scope.await()
        // The memory result is ignored; the returned value comes from the database.
        memoryRepo.removePairedDevice(deviceId)
        return dbRepo.removePairedDevice(deviceId)
    }

    override suspend fun getAllPairedDevices(): List<PairDevice> {

        // While loading is still running, the load's own list is returned instead of the partly
        // filled memory map.
        if (scope.isActive) {
            return scope.await()
        }

        return memoryRepo.getAllPairedDevices()
    }

    override suspend fun getPairedDevice(deviceId: String): PairDevice? {
        // This does not wait for the load, so a device not yet copied is read from the database.
        val memFind: PairDevice? = memoryRepo.getPairedDevice(deviceId)
        if (null != memFind) {
            return memFind
        }
        ConnectionLog.logConnectionWarning("cannot find device-${ParsingUtils.maskLeadingHalf(deviceId)} from memory, try find from db")
        return dbRepo.getPairedDevice(deviceId)
    }

    override suspend fun savePairDevice(device: PairDevice) {

        // After the initial load: it would put the db's older copy over this one in memory, or its
        // list would miss it.
        scope.await()
        ConnectionLog.logConnectionInfo("savePairDevice: $device")
        val deviceId = device.getDeviceIdString()
        val find = memoryRepo.getPairedDevice(deviceId)
        // Empty fields in the incoming device are filled from the cached copy, so a save carrying
        // only model keeps the earlier brand, bluetooth address and modelId; ipAddresses is taken
        // as given.
        if (null != find) {
            // memory find
            device.apply {
                if (brand.isEmpty()) {
                    brand = find.brand
                }

                if (bluetoothMacAddress.isEmpty()) {
                    bluetoothMacAddress = find.bluetoothMacAddress
                }

                if (model.isEmpty()) {
                    model = find.model
                }

                if (modelId.isEmpty()) {
                    modelId = find.modelId
                }
            }
        }

        memoryRepo.savePairDevice(device)
        dbRepo.savePairDevice(device)
    }
}
