package com.oplus.peldato.bluetooth.le

/**
 * Exposes the scan mode of the built settings, so callers can read it without touching the
 * platform type.
 */
interface ScanSettingsSpec {
    val scanMode: Int

    /**
     * Receiver of the init block in buildScanSettings. Values take effect only when build() runs
     * after the block returns.
     */
    abstract class ScanSettingsBuilderBase {
        /**
         * Set the scan mode.
         *
         * @return Returns a reference to this builder so calls can be chained
         */
        abstract fun setScanMode(scanMode: Int): BleScanSettings.BleScanSettingsBuilder

        /**
         * Set whether legacy scan only.
         *
         * @return Returns a reference to this builder so calls can be chained
         */
        abstract fun setLegacy(legacy: Boolean): BleScanSettings.BleScanSettingsBuilder

        /**
         * Set the Physical Layer to use during this scan.
         *
         * @return Returns a reference to this builder so calls can be chained
         */
        abstract fun setPhy(phy: Int): BleScanSettings.BleScanSettingsBuilder

        /**
         * Set the callback type for this scan.
         *
         * @param callbackType See [BluetoothLeScanner] for description.
         */
        abstract fun setCallbackType(callbackType: Int): BleScanSettings.BleScanSettingsBuilder

    }
}
