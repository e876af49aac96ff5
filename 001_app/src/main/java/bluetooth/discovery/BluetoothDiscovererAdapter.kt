/*
 * Wraps a lazily built Bluetooth adapter as a DiscoverySource and turns each adapter call's
 * boolean or scan-mode answer into a Result. The first use by any of the three methods builds the
 * adapter. Build failures are rethrown as ServiceException, so the methods' catch blocks report
 * them as Result.failure.
 */
package bluetooth.discovery

import android.bluetooth.BluetoothAdapter
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.log5.DiscLog
import app.thread.DiscoverySource
import bluetooth3.BluetoothAdapterApi
import bluetooth3.BluetoothAdapterFactoryLoader

class BluetoothDiscovererAdapter : DiscoverySource {

    /**
     * If building throws, Kotlin's lazy stays uninitialised and the next access tries to build
     * again.
     */
    private val adapter: Lazy<BluetoothAdapterApi> = lazy {
        try {
            val builder = lazy(BluetoothAdapterFactoryLoader).value
            builder.buildBluetoothAdapter()
        } catch (e: Exception) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Get IBluetoothAdapter failed.")
        } catch (e: Error) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "Get IBluetoothAdapter failed.")
        }
    }

    override fun startDiscovery(): Result<Unit> = try {
        // On this path, reading isDiscovering in the log line is what first triggers building the
        // adapter.
        DiscLog.logWarningWithTag("BluetoothDiscovererAdapter", "ptcStartDiscovery, isDiscovery=${adapter.value.isDiscovering()}")
        val result = adapter.value.startDiscovery()
        if (result) {
            Result.success(Unit)
        } else {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "ptcStartDiscovery failed.")
        }
    } catch (e: ServiceException) {
        Result.failure(e)
    }

    override fun stopDiscovery(): Result<Unit> = try {
        DiscLog.logWarningWithTag("BluetoothDiscovererAdapter", "ptcStopDiscovery.")
        val result = adapter.value.cancelDiscovery()
        if (result) {
            Result.success(Unit)
        } else {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "ptcStopDiscovery failed.")
        }
    } catch (e: ServiceException) {
        Result.failure(e)
    }

    /**
     * Only reads the scan mode and succeeds when it is connectable-discoverable; nothing here
     * changes the mode.
     */
    override fun pauseDiscovery(): Result<Unit> = try {
        DiscLog.logWarningWithTag("BluetoothDiscovererAdapter", "ptcSetDiscoverable.")
        val scanMode = adapter.value.getScanMode()
        if (scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Result.success(Unit)
        } else {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, "ptcSetDiscoverable failed. scanMode=${scanMode}")
        }
    } catch (e: ServiceException) {
        Result.failure(e)
    }
}
