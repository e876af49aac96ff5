/*
 * Stops the advertising set started for a task, using the callback that StartAdvertisingSetAction
 * left in task.result.
 */
package app.ble2

import android.bluetooth.BluetoothManager
import android.content.Context
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import ble.advertise.AdvertiseTask
import encoding.DiscoveryLog

object StopAdvertisingSetAction : (AdvertiseTask) -> Result<Unit> {
  override fun invoke(task: AdvertiseTask): Result<Unit> =
      try {
        DiscoveryLog.logVerboseTagged(
            "BleExtendedAdvertiserAdapter", "androidBleStopAdvertisingSet client=${task.client}")
        // Unlike the start action, this does not check for extended advertising support.
        val context = lazy(ContextResolver).value as Context
        val bluetoothManager =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
                ?: throw ServiceException(ErrorCode.INTERNAL_ERROR, "no BluetoothManager")
        val advertiser = bluetoothManager.adapter.bluetoothLeAdvertiser
        (task.result as? ExtendedAdvertiseCallback)?.let {
          // stopAdvertisingSet returns Unit, so let never yields null here; the throw fires only
          // when task.result is null or not an ExtendedAdvertiseCallback, and task.result is not
          // cleared afterward.
          advertiser.stopAdvertisingSet(it)
        } ?: throw ServiceException(ErrorCode.ADVERTISE_FAILED_ANDROID_BLE_ADVERTISE_CALLBACK_IS_NULL)
        Result.success(Unit)
      } catch (e: ServiceException) {
        Result.failure(e)
      } catch (e: Exception) {
        Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, e.message))
      }
}
