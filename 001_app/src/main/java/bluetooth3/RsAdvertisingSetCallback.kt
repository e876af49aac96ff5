/*
 * Receives advertising-set events for one advertiser key, for either the primary or the secondary
 * set as the secondary flag selects. Starts and stops update the matching slots of the entry under
 * advertiserKey in the constructor adapter's advertiseMap. Results are reported through the shared
 * RsInvokeBluetoothAdapter.adapter by notifyAdvertiseCallback. Each callback first calls the
 * superclass implementation.
 */
package bluetooth3

import android.bluetooth.le.AdvertisingSet
import android.bluetooth.le.AdvertisingSetCallback
import app.bluetooth.log.logBluetoothInfo
import app.bluetooth.log.logBluetoothWarning
import utils.CommonUtils
import com.oplus.peldato.bluetooth.rs_adapter.RSAdvertiseSettings

class RsAdvertisingSetCallback(
    private val adapter: RsInvokeBluetoothAdapter,
    private val advertiserKey: String,
    private val settings: RSAdvertiseSettings,
    private val secondary: Boolean
) : AdvertisingSetCallback() {

    /**
     * Status 0 is AdvertisingSetCallback.ADVERTISE_SUCCESS. Success reports code 1 with status 0
     * and the settings as JSON, or an empty string if serialization yields null. Any other status
     * reports code 2 with that status and an empty string. The advertise map is not touched here.
     */
    override fun onAdvertisingDataSet(set: AdvertisingSet, int: Int) {
        super.onAdvertisingDataSet(set, int)
        val bluetoothAdapter = RsInvokeBluetoothAdapter.adapter
        val callback = bluetoothAdapter
        when (int) {
            0 -> {
                val prefix = if (secondary) "Secondary " else ""
                logBluetoothInfo(TAG, prefix + "Advertising data updated successfully.")
                val settingsJson = CommonUtils.toJsonString(settings) ?: ""
                callback.notifyAdvertiseCallback(1, 0, settingsJson)
            }

            else -> {
                logBluetoothWarning(TAG, "Failed to update advertising data: $int")
                val errCode = 2
                callback.notifyAdvertiseCallback(errCode, int, "")
            }
        }
    }

    /**
     * On success the started set is stored in the secondary or primary slot. On failure that
     * slot's callback is cleared instead. A missing map entry skips the update, but the
     * notification is still sent.
     */
    override fun onAdvertisingSetStarted(advertisingSet: AdvertisingSet, txPower: Int, status: Int) {
        super.onAdvertisingSetStarted(advertisingSet, txPower, status)
        val bluetoothAdapter = RsInvokeBluetoothAdapter.adapter
        val advCacheMap = adapter.advertiseMap
        when (status) {
            0 -> {
                logBluetoothInfo(TAG, "Advertising set started successfully, isSecondaryAdv:$secondary, advertisingSet:${advertisingSet.hashCode()}")
                advCacheMap[advertiserKey]?.apply {
                    if (secondary) {
                        secondaryAdvSet = advertisingSet
                    } else {
                        primaryAdvSet = advertisingSet
                    }
                }
                val settingsJson = CommonUtils.toJsonString(settings) ?: ""
                bluetoothAdapter.notifyAdvertiseCallback(1, 0, settingsJson)
            }

            else -> {
                logBluetoothWarning(TAG, "Advertising set failed to start: $status, isSecondaryAdv:$secondary")
                advCacheMap[advertiserKey]?.apply {
                    if (secondary) {
                        secondaryAdvSetCallback = null
                    } else {
                        primaryAdvSetCallback = null
                    }
                }
                val errCode = 2
                bluetoothAdapter.notifyAdvertiseCallback(errCode, status, "")
            }
        }
    }

    /**
     * This clears both the set and the callback of the matching slot and sends no notification. A
     * missing entry means nothing changes.
     */
    override fun onAdvertisingSetStopped(set: AdvertisingSet) {
        super.onAdvertisingSetStopped(set)
        logBluetoothInfo(TAG, "Advertising set stopped, isSecondaryAdv:$secondary")
        adapter.advertiseMap[advertiserKey]?.apply {
            if (secondary) {
                secondaryAdvSet = null
                secondaryAdvSetCallback = null
            } else {
                primaryAdvSet = null
                primaryAdvSetCallback = null
            }
        }
    }

    companion object {
        /**
         * This is the same tag string that ScanResultNotifier uses.
         */
        private const val TAG = "RSInvokeBluetoothAdapter"
    }
}
