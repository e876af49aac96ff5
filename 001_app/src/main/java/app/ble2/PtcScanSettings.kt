package app.ble2

import app.ble.scan.ScanRequest
import com.oplus.peldato.bluetooth.le.ScanSettingsSpec

internal class PtcScanSettings(
    private val config: ScanRequest,
    private val screenOff: Boolean,
    private val enableTaldeniaContractScan: Boolean,
    private val senseless: Boolean,
) : (ScanSettingsSpec.ScanSettingsBuilderBase) -> Unit {
    override fun invoke(builder: ScanSettingsSpec.ScanSettingsBuilderBase) {
        val request = config
        val mode = request.scanMode
        // Uses the same scanMode to callback type mapping as ScreenOffScanSettings.
        val callbackType = when (mode) {
            -1 -> 2
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 0
        }
        builder.setCallbackType(callbackType)
        val isScreenOff = screenOff
        val taldenia = enableTaldeniaContractScan
        // Legacy mode is set only when the screen is off and taldenia is disabled.
        builder.setLegacy(isScreenOff && !taldenia)
        // Taldenia or a request callbackType of 3 gives 255. Otherwise the request's callbackType
        // is passed as the phy.
        builder.setPhy(
            when {
                taldenia -> 255
                request.callbackType == 3 -> 255
                else -> request.callbackType
            }
        )
        // Screen-off taldenia gives 6 and takes precedence over senseless, which gives 2.
        // Everything else gives 1.
        builder.setScanMode(
            when {
                isScreenOff && taldenia -> 6
                senseless -> 2
                else -> 1
            }
        )
    }
}
