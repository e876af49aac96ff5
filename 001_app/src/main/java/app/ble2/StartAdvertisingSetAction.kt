/*
 * Starts an extended BLE advertising set for a task. It resolves a Context, checks extended
 * advertising support and builds parameters and data from the task config. It then hands the
 * platform a callback that is also kept in task.result for the stop action.
 */
package app.ble2

import app.ble2.ContextResolver as StartContextResolver
import android.bluetooth.BluetoothManager
import android.content.Context
import app.advertise3.SenselessAdvertisement
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import ble.advertise.AdvertiseTask
import encoding.DiscoveryLog

object StartAdvertisingSetAction : (AdvertiseTask) -> Result<Unit> {
  /**
   * A ServiceException thrown below is returned as it is; any other exception as INTERNAL_ERROR
   * carrying only its message.
   */
  override fun invoke(task: AdvertiseTask): Result<Unit> =
      try {
        val config = task.config
        val isSenselessAdv = config.listener is SenselessAdvertisement
        DiscoveryLog.logVerboseTagged(
            "BleExtendedAdvertiserAdapter",
            "androidBleStartAdvertisingSet client=${config.settings}, senseless=$isSenselessAdv")
        // The lazy is created and read at once, so the Context is resolved from the container on
        // every call.
        val context = lazy(StartContextResolver).value as Context
        val bluetoothManager =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
                ?: throw ServiceException(ErrorCode.INTERNAL_ERROR, "no BluetoothManager")
        // A missing timeoutContinuation fails the start before the adapter is queried.
        val advertiseCallback =
            task.timeoutContinuation
                ?: throw ServiceException(
                    ErrorCode.ADVERTISE_FAILED_START_CONTINUATION_IS_NULL)
        val bluetoothAdapter = bluetoothManager.adapter
        if (!bluetoothAdapter.isLeExtendedAdvertisingSupported) {
          throw ServiceException(ErrorCode.INTERNAL_ERROR, "Unsupported LeExtendedAdvertising")
        }
        val advertiser = bluetoothAdapter.bluetoothLeAdvertiser
        val params = buildAdvertisingSetParameters(config)
        val advertiseData = buildAdvertiseData(config)
        // The callback is stored in task.result before startAdvertisingSet runs;
        // StopAdvertisingSetAction looks it up there.
        val legacyAdvertiseCallback =
            ExtendedAdvertiseCallback(task.client, advertiseCallback).also { task.result = it }
        // Scan response, periodic parameters and periodic data are all null; a success result only
        // means the request was submitted.
        advertiser.startAdvertisingSet(params, advertiseData, null, null, null, legacyAdvertiseCallback)
        Result.success(Unit)
      } catch (e: ServiceException) {
        Result.failure(e)
      } catch (e: Exception) {
        Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, e.message))
      }
}
