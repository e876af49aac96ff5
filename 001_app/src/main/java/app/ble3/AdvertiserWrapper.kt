/*
 * Turns the app's advertising specs into calls on the wrapped BluetoothLeAdvertiser, either by
 * legacy startAdvertising or by startAdvertisingSet. Both methods unwrap settings and data with
 * unchecked casts, so specs of other types throw, while a scan response of another type is sent as
 * null. Legacy advertising stores its AdvertiseCallbackAdapter on the AdvertisingResumeCallback,
 * and stopAdvertising reads it back from there, so a stop needs the resume callback that started
 * the advertising. An advertising set is stopped by the callback object that was passed to
 * startAdvertisingSet.
 */
package app.ble3

import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.AdvertisingSetCallback
import android.bluetooth.le.AdvertisingSetParameters
import android.bluetooth.le.BluetoothLeAdvertiser
import app.ble2.AdvertisingResumeCallback
import app.bluetooth.log.logBluetoothError
import bluetooth3.RsAdvertisingSetCallback
import com.oplus.peldato.bluetooth.le.AdvertiseDataSpec
import com.oplus.peldato.bluetooth.le.AdvertiseDataWrapper
import com.oplus.peldato.bluetooth.le.AdvertiseSettingsSpec
import com.oplus.peldato.bluetooth.le.AdvertiseSettingsWrapper

class AdvertiserWrapper(val advertiser: BluetoothLeAdvertiser) {

    fun startAdvertising(
        settings: AdvertiseSettingsSpec,
        advertiseData: AdvertiseDataSpec,
        scanResponse: AdvertiseDataSpec,
        advertisingResumeCallback: AdvertisingResumeCallback
    ) {
        val bleAdvertiseSettings = settings as AdvertiseSettingsWrapper
        val bleAdvertiseData = advertiseData as AdvertiseDataWrapper
        // A scan response of any other type leaves this null, and the advertisement goes out with
        // no scan response.
        var bleScanResponseWr: AdvertiseDataWrapper? = null
        if (scanResponse is AdvertiseDataWrapper) {
            bleScanResponseWr = scanResponse
        }
        val advertiseCallback =
            AdvertiseCallbackAdapter(advertisingResumeCallback)
        // Stored before the start call so that stopAdvertising can hand the platform this same
        // callback instance.
        advertisingResumeCallback.advertiseCallback = advertiseCallback
        advertiser.startAdvertising(
            bleAdvertiseSettings.settings,
            bleAdvertiseData.advertiseData,
            bleScanResponseWr?.advertiseData,
            advertiseCallback
        )
    }

    fun startAdvertisingSet(
        settings: AdvertiseSettingsSpec,
        advertiseData: AdvertiseDataSpec?,
        scanResponse: AdvertiseDataSpec?,
        rsAdvertiseCallback: RsAdvertisingSetCallback
    ) {
        val bleAdvertiseSettings = settings as AdvertiseSettingsWrapper
        // advertiseData is declared nullable, but this cast rejects null, so a null value throws
        // here.
        val bleAdvertiseData = advertiseData as AdvertiseDataWrapper
        var bleScanResponseWr: AdvertiseDataWrapper? = null
        if (scanResponse is AdvertiseDataWrapper) {
            bleScanResponseWr = scanResponse
        }

        // Connectable comes from the platform settings and scannable from the wrapper's
        // connectable field, and TX power is always high.
        val paramBuilder =
            AdvertisingSetParameters.Builder().setLegacyMode(true)
                .setConnectable(bleAdvertiseSettings.settings.isConnectable)
                .setScannable(bleAdvertiseSettings.connectable)
                .setTxPowerLevel(AdvertisingSetParameters.TX_POWER_HIGH)

        // Mode 3 asks for senseless advertising through a builder method only some platforms have
        if (bleAdvertiseSettings.settings.mode == 3) {
            // Only a missing method is caught and logged, after which the set starts without the
            // flag. Other reflection errors propagate.
            try {
                paramBuilder::class.java.getDeclaredMethod(
                    "setIsSenselessAdv", java.lang.Boolean.TYPE
                ).invoke(paramBuilder, true)
            } catch (e: NoSuchMethodException) {
                logBluetoothError("BluetoothLeAdvertiserWr", "setIsSenselessAdv error, e: $e")
            }
        }

        // Intervals are in units of 0.625 ms
        val advMode = bleAdvertiseSettings.settings.mode
        // With units of 0.625 ms, low power 1600 gives 1000 ms, balanced 400 gives 250 ms, low
        // latency 160 gives 100 ms, and mode 3's 32 gives 20 ms.
        val advInterval = when (advMode) {
            AdvertiseSettings.ADVERTISE_MODE_LOW_POWER -> {
                1600
            }

            AdvertiseSettings.ADVERTISE_MODE_BALANCED -> {
                400
            }

            AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY -> {
                160
            }

            3 -> {
                32
            }

            else -> {
                // Unknown modes fall back to the balanced interval.
                logBluetoothError(
                    "BluetoothLeAdvertiserWr",
                    "unknown advMode:$advMode, use default interval:400"
                )
                400
            }
        }
        paramBuilder.setInterval(advInterval)

        val advParameters = paramBuilder.build()
        // Periodic parameters and periodic data are null, so no periodic advertising is set up.
        advertiser.startAdvertisingSet(
            advParameters,
            bleAdvertiseData.advertiseData,
            bleScanResponseWr?.advertiseData,
            null,
            null,
            rsAdvertiseCallback
        )
    }

    /**
     * If startAdvertising never ran with this object, the stored callback is null and null is
     * passed on.
     */
    fun stopAdvertising(advertisingResumeCallback: AdvertisingResumeCallback) {
        val callback = advertisingResumeCallback.advertiseCallback
        advertiser.stopAdvertising(callback)
    }

    fun stopAdvertisingSet(advertisingSetCallback: AdvertisingSetCallback) {
        advertiser.stopAdvertisingSet(advertisingSetCallback)
    }

}
