/*
 * Wraps the platform ScanSettings behind ScanSettingsSpec, with scanMode read directly from the
 * wrapped instance; the nested builder passes each setter to one shared ScanSettings.Builder and
 * returns itself, so calls chain and add up.
 */
package com.oplus.peldato.bluetooth.le

import android.bluetooth.le.ScanSettings

class BleScanSettings(val platformSettings: ScanSettings) : ScanSettingsSpec {

    override val scanMode get() = platformSettings.scanMode

    class BleScanSettingsBuilder : ScanSettingsSpec.ScanSettingsBuilderBase() {

        val builder = ScanSettings.Builder()

        override fun setCallbackType(callbackType: Int): BleScanSettingsBuilder {
            builder.setCallbackType(callbackType)
            return this
        }

        override fun setScanMode(scanMode: Int): BleScanSettingsBuilder {
            builder.setScanMode(scanMode)
            return this
        }

        override fun setLegacy(legacy: Boolean): BleScanSettingsBuilder {
            builder.setLegacy(legacy)
            return this
        }

        override fun setPhy(phy: Int): BleScanSettingsBuilder {
            builder.setPhy(phy)
            return this
        }
    }
}
