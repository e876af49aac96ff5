package com.oplus.peldato.bluetooth.le

/**
 * setConnectable2 changes only a wrapper field. The connectable flag carried by the settings is
 * the one given to setConnectable3 before build.
 */
interface AdvertiseSettingsSpec {
    /**
     * Set whether the advertisement type should be connectable or non-connectable.
     *
     * @param connectable Controls whether the advertisement type will be connectable (true) or non-connectable
     */
    fun setConnectable2(connectable: Boolean)

    /**
     * Receiver of the init block in buildAdvertiseSettings. Every method returns the concrete
     * AdvertiseSettingsBuilder so calls can chain.
     */
    abstract class AdvertiseSettingsBuilderBase {
        /**
         * Set advertise mode to control the advertising power and latency.
         *
         * @param advertiseMode Bluetooth LE Advertising mode, one of [AdvertiseSettings.ADVERTISE_MODE_LOW_POWER],
         * [AdvertiseSettings.ADVERTISE_MODE_BALANCED], [AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY]
         * or 3 (ultra low latency), which falls back to low latency where unsupported.
         * @throws IllegalArgumentException If the `advertiseMode` is invalid.
         */
        abstract fun setAdvertiseMode2(advertiseMode: Int): AdvertiseSettingsWrapper.AdvertiseSettingsBuilder

        /**
         * Set whether the advertisement type should be connectable or non-connectable.
         *
         * @param connectable Controls whether the advertisement type will be connectable (true) or non-connectable
         * (false).
         */
        abstract fun setConnectable3(connectable: Boolean): AdvertiseSettingsWrapper.AdvertiseSettingsBuilder

        /**
         * Limit advertising to a given amount of time.
         *
         * @param timeoutMillis Advertising time limit. May not exceed 180000 milliseconds. A value of 0
         * will disable the time limit.
         * @throws IllegalArgumentException If the `timeoutMillis` is invalid.
         */
        abstract fun setTimeout(timeoutMillis: Int): AdvertiseSettingsWrapper.AdvertiseSettingsBuilder

        /**
         * Set advertise TX power level to control the transmission power for Bluetooth
         * LE advertising.
         *
         * @param txPowerLevel Transmission power of Bluetooth LE Advertising, can only be one of
         * [AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW], [AdvertiseSettings.ADVERTISE_TX_POWER_LOW],
         * [AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM] or [AdvertiseSettings.ADVERTISE_TX_POWER_HIGH].
         * @throws IllegalArgumentException If the `txPowerLevel` is invalid.
         */
        abstract fun setTxPowerLevel2(txPowerLevel: Int): AdvertiseSettingsWrapper.AdvertiseSettingsBuilder

    }
}
