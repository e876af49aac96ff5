/*
 * Holds one scan request: who asked, for how long, in which mode and with which filters. It
 * converts the request into platform ScanSettings and debug text. Address, device and manual
 * filter lists are mutable, so other code can add to them after construction.
 */
package app.ble.scan

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanSettings
import android.os.SystemClock
import app.contract.DiscoveryClient
import app.contract.ResolvableDeviceId
import app.contract.ScanFilterType
import com.oplus.peldato.bluetooth.le.ScanFilterSpec

class ScanRequest(
    val client: DiscoveryClient,
    var durationMillis: Long,
    var scanMode: Int,
    val filters: List<ScanFilterType> = ScanRequestFactory.getDefaultFilters(),
    val type: ScanType = ScanType.NORMAL,
    val callbackType: Int = 1,
    val legacyScan: Boolean = false,
    /** Whether results keep coming after the first (service discovery's own setting). */
    val infiniteCallback: Boolean = true,
    /** The PHY the scan uses, as BluetoothDevice.PHY_LE_* gives it. */
    val bluetoothLePhy: Int = BluetoothDevice.PHY_LE_1M,
    /** The id this device scans under, for service discovery. */
    val localDeviceId: ResolvableDeviceId? = null,
) {
    val addressFilters = ArrayList<ScanFilterType>()
    val deviceList = ArrayList<ScanFilterSpec>()
    /**
     * Taken from the monotonic elapsed-realtime clock when the request object is created.
     */
    val startTimeMillis = SystemClock.elapsedRealtime()
    val manualFilters = ArrayList<ScanFilterType>()
    var rssiHistory: List<Pair<Int, Long>> = emptyList()

    fun toDebugString(): String = "type=$type, durationMillis=$durationMillis" +
            ", settings=${toSummary()}, client=$client"

    /**
     * The values -9 and -10 have names here, but buildScanSettings has no case for them.
     */
    fun scanModeName(): String = when (scanMode) {
        ScanSettings.SCAN_MODE_OPPORTUNISTIC -> "OPPORTUNISTIC"
        ScanSettings.SCAN_MODE_LOW_POWER -> "LOW_POWER"
        ScanSettings.SCAN_MODE_BALANCED -> "BALANCED"
        ScanSettings.SCAN_MODE_LOW_LATENCY -> "LOW_LATENCY"
        -9 -> "LOW_POWER_SCREEN_OFF"
        -10 -> "ULTRA_LOW_POWER"
        else -> "UNKNOWN"
    }

    fun toSummary(): String = buildString {
        append("scanMode:"); append(scanModeName())
        // Appended without a label, straight after the mode name.
        append(buildScanSettings().phy)
        append(", legacy:"); append(buildScanSettings().legacy)
        // the total counts filters, address filters and manual filters
        append(", filterSize="); append(filters.size + addressFilters.size + manualFilters.size)
        // The breakdown also prints deviceList's size, which the total above leaves out.
        append("=(${filters.size})+(${addressFilters.size})+(${deviceList.size})" +
                "+(${manualFilters.size})")
    }

    fun buildScanSettings(): ScanSettings {
        val builder = ScanSettings.Builder()
        // Raw values -1 to 2 map to the platform constants. Any other value, including -9 and -10,
        // falls back to SCAN_MODE_LOW_POWER.
        builder.setScanMode(when (scanMode) {
            -1 -> ScanSettings.SCAN_MODE_OPPORTUNISTIC
            0 -> ScanSettings.SCAN_MODE_LOW_POWER
            1 -> ScanSettings.SCAN_MODE_BALANCED
            2 -> ScanSettings.SCAN_MODE_LOW_LATENCY
            else -> ScanSettings.SCAN_MODE_LOW_POWER
        })
        // Legacy mode and the callback type are fixed here. The legacyScan and callbackType
        // properties are not read.
        builder.setLegacy(false)
        builder.setPhy(bluetoothLePhy)
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
        return builder.build()
    }
}
