/*
 * Configures a scan settings builder from a request. scanMode -1 and 2 give callback type 2, 1
 * gives 1, and 0 or any other value gives 0. Legacy follows screenOff, while phy and scan mode are
 * always 1.
 */
package app.ble2

import app.ble.scan.ScanRequest
import com.oplus.peldato.bluetooth.le.ScanSettingsSpec

internal class ScreenOffScanSettings(
    private val config: ScanRequest,
    private val screenOff: Boolean,
) : (ScanSettingsSpec.ScanSettingsBuilderBase) -> Unit {
    override fun invoke(builder: ScanSettingsSpec.ScanSettingsBuilderBase) {
        val mode = config.scanMode
        val callbackType = when (mode) {
            -1 -> 2
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 0
        }

        builder.setCallbackType(callbackType)
        builder.setLegacy(screenOff)
        builder.setPhy(1)
        builder.setScanMode(1)
    }
}
