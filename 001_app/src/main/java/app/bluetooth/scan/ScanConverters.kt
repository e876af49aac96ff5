/*
 * Converts between the rs_adapter scan types and the BluetoothLeFactory specs. Settings and
 * filters go out through the factory, and scan results come back as RSScanResult. The factory is
 * whatever a resolver returns, cast to BluetoothLeFactory: BleGattServerResolver for settings and
 * BleServiceResolver for filters.
 */
package app.bluetooth.scan

import app.ble3.BleGattServerResolver
import app.ble3.BleServiceResolver
import app.ble3.ScanResultWrapper
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import com.oplus.peldato.bluetooth.le.ScanFilterSpec
import com.oplus.peldato.bluetooth.le.ScanSettingsSpec
import com.oplus.peldato.bluetooth.rs_adapter.RSScanFilter
import com.oplus.pantaconnect.bluetooth.rs_adapter.RSScanResult
import com.oplus.pantaconnect.bluetooth.rs_adapter.RSScanSettings
import java.util.Locale

// Converts objects from one type to another.
object ScanConverters {

fun toScanSettings(settings: RSScanSettings): ScanSettingsSpec
{
    // A fresh Lazy is made and read on every call, so the resolver runs each time with no caching,
    // and the cast fails if it returns another type.
    val ble = lazy(BleGattServerResolver).value as BluetoothLeFactory
    return ble.buildScanSettings {
        setScanMode(settings.scanMode)
        setLegacy(settings.legacy)
        setPhy(settings.phy)
        setCallbackType(settings.callbackType)
    }
}

fun toScanFilters(
    list: List<RSScanFilter>
): List<ScanFilterSpec> = list.map {
    val action = ApplyScanFilter(it)
    (lazy(BleServiceResolver).value as BluetoothLeFactory)
        .buildScanFilter(action)
}

fun toScanResult(wrapper: ScanResultWrapper): RSScanResult
{
    return RSScanResult(deviceName = wrapper.getDevice().getAlias() ?: "",
        deviceAddress = wrapper.getDevice().getPath(),
        serviceData = wrapper.scanResult.scanRecord
            ?.serviceData?.map(fun(entry): Pair<String, ByteArray> {
                val uuid = entry.key.uuid
                // Takes characters 4 to 8 of the UUID text, e.g.
                // 0000abcd-0000-1000-8000-00805f9b34fb gives ABCD; if two entries share those
                // characters, associate keeps the later one.
                val shortname = uuid.toString().substring(4, 8).uppercase(Locale.getDefault())
                return shortname to entry.value
            })?.associate {
                it.first to it.second
            } ?: emptyMap(),
        rssi = wrapper.getRssi()
    )
}
}
