package com.oplus.peldato.bluetooth.le

import android.bluetooth.le.AdvertiseSettings
import app.bluetooth.log.logBluetoothVerbose

/**
 * A wrapper class for [AdvertiseSettings], providing an abstraction layer for BLE advertisement settings.
 * This class implements [AdvertiseSettingsSpec]
 * @param settings An instance of [AdvertiseSettings] defining BLE advertising parameters.
 */
class AdvertiseSettingsWrapper(val settings: AdvertiseSettings): AdvertiseSettingsSpec {

    /**
     * Kept only on this wrapper. It does not change the wrapped settings, whose connectable flag
     * was fixed when they were built.
     */
    var connectable: Boolean = false

    override fun setConnectable2(connectable: Boolean) {
        this.connectable = connectable
    }

    /**
     * A builder wrapper for constructing [AdvertiseSettingsWrapper] instances.
     */
    class AdvertiseSettingsBuilder: AdvertiseSettingsSpec.AdvertiseSettingsBuilderBase() {

        val builder = AdvertiseSettings.Builder()

        override fun setAdvertiseMode2(mode: Int): AdvertiseSettingsBuilder {
            // Mode 3 (ultra low latency) is probed first and replaced by low latency if rejected
            if (mode == 3) {
                // A throwaway builder is built only to test whether the platform accepts mode 3.
                // The real builder is not touched until the result is known.
                try {
                    AdvertiseSettings.Builder().setAdvertiseMode(mode).setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH).setConnectable(true).build()
                } catch (e: IllegalArgumentException) {
                    logBluetoothVerbose(TAG,"unsupported Ultra_Low_Latency mode, change to Low_Latency mode")
                    // Returns early, so mode 3 is never set on the real builder once it has been
                    // rejected.
                    builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    return this
                }
            }
            builder.setAdvertiseMode(mode)
            return this
        }

        override fun setConnectable3(connectable: Boolean): AdvertiseSettingsBuilder {
            builder.setConnectable(connectable)
            return this
        }

        /**
         * The platform rejects values above 180000 ms. A value of 0 means no limit.
         */
        override fun setTimeout(timeoutMillis: Int): AdvertiseSettingsBuilder {
            builder.setTimeout(timeoutMillis)
            return this
        }

        override fun setTxPowerLevel2(txPowerLevel: Int): AdvertiseSettingsBuilder {
            builder.setTxPowerLevel(txPowerLevel)
            return this
        }

    }

    companion object {
        private const val TAG = "AdvertiseSettingsWrapper"
    }

}
