/*
 * Stops a Bluetooth LE scan. stopScan first uses each entry in providers to check that a Bluetooth
 * adapter exists and is enabled, then needs scanCallback to have been set. Finally it asks the LE
 * scanner of the adapter, reached through the container-resolved application context, to stop
 * delivering to that callback. Outcomes are reported as Result values, and failures are logged
 * through FindMyLog. The filters list and filterBuilder are held as public fields for other code
 * to use.
 */
package app.ble

import android.bluetooth.BluetoothManager
import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.error.ResultException
import app.filter3.AccessControlFilter
import app.filter3.BluetoothSwitchFilter
import app.filter3.Filter
import app.filter3.QuickDeviceConnectFilter
import app.findmy.FindMyLog
import di.definition.DefinitionException

class BleScanner {

    @JvmField
    var scanCallback: ScanResultCallback? = null

    /**
     * The lambda looks the Context up in ServiceContainer's registry and throws
     * DefinitionException naming the class when that lookup gives null.
     */
    @JvmField
    val appContext = CommonUtils.lazyInit<Any> {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    @JvmField
    val filters = arrayListOf<Filter>(
        AccessControlFilter(),
        BluetoothSwitchFilter(),
        QuickDeviceConnectFilter()
    )

    init {
        // Resolves the application context when the scanner is created
        appContext.value as Context
    }

    /**
     * Used only by stopScan as a precondition source: each entry's context is used to fetch the
     * Bluetooth adapter before anything is stopped.
     */
    private val providers = arrayListOf<BluetoothSwitchFilter>(
        BluetoothSwitchFilter(),
    )

    @JvmField
    val filterBuilder = ScanFilterBuilder()

    fun stopScan(): Result<Any> {
        // A provider whose adapter is missing or disabled ends stopScan at once with that failure,
        // so scanCallback is not consulted and the platform stopScan is never called.
        providers.forEach {
            val systemService = it.context.getSystemService(Context.BLUETOOTH_SERVICE)
            val bluetoothManager = if (systemService is BluetoothManager) {
                systemService
            } else {
                null
            }
            val bluetoothAdapter = bluetoothManager?.adapter
            val result = if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled) {
                    Result.success(Unit)
                } else {
                    Result.failure<Unit>(ResultException("BluetoothSwitchFilter failed. BluetoothAdapter is disable."))
                }
            } else {
                Result.failure<Unit>(ResultException("cannot obtain bluetooth adapter"))
            }
            // The return here leaves stopScan from inside the forEach lambda, so later providers
            // are not checked after the first failure.
            result.exceptionOrNull()?.let { error ->
                FindMyLog.logError("stop ble scan failed. message=" + error.message)
                return Result.failure<Any>(error)
            }
        }

        // The platform stopScan must be given a callback instance, so without one there is nothing
        // to stop and the method fails before touching the adapter.
        val callback =
            this.scanCallback ?: return Result.failure(ResultException("stop ble scan failed, scanner or callback not initialized"))
        FindMyLog.logInfo("stop ble scan")
        val systemService = (appContext.value as Context).getSystemService(Context.BLUETOOTH_SERVICE)
        val bluetoothManager = if (systemService is BluetoothManager) {
            systemService
        } else {
            null
        }
        val bluetoothAdapter = bluetoothManager?.adapter
        return if (bluetoothAdapter != null) {
            val bluetoothLeScanner = bluetoothAdapter.bluetoothLeScanner
            // Exceptions from the platform calls inside this block are caught and returned as a
            // failure, so the caller sees them only through the Result.
            try {
                bluetoothLeScanner.stopScan(callback)
                FindMyLog.logInfo("stop findmy ble scan successfully.")
                Result.success(Unit)
            } catch (e: Exception) {
                FindMyLog.logError("Stop scan failed, error: " + e)
                Result.failure(e)
            }
        } else {
            Result.failure(ResultException("cannot obtain bluetooth adapter"))
        }
    }


}
