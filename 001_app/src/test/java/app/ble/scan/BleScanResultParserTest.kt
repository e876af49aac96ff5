package app.ble.scan

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import app.contract.ServiceException
import app.discovery.result.AppleWatchBleDiscoveredResult
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.discovery.result.OPhoneBleDiscoveredResult
import app.discovery.result.PluginDiscoveredResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * How a BLE scan result is classified, as the active scan's emitter hands it over (its manufacturer data under
 * 0x79A, the address as key, the name): the phone and watch service UUIDs pick their results, data without the
 * own magic byte 175 is a plugin's, and own data with reserved version bits is refused.
 */
@RunWith(RobolectricTestRunner::class)
class BleScanResultParserTest {

    private val address = "AA:BB:CC:DD:EE:01"

    private fun classify(vararg structures: ByteArray): Any {
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java)
            .invoke(null, structures.reduce { a, b -> a + b }) as ScanRecord
        val device = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(address)
        val result = ScanResult(device, record, -50, 0L)
        return try {
            BleScanResultParser.parseScanResult(result, record.getManufacturerSpecificData(0x79A), record, address, "name",
                ConnMetadata.BleConn(address), DiscoveryConfig.BleDisc(-50))
        } catch (e: ServiceException) {
            e
        }
    }

    private fun uuid16(low: Int, high: Int) = byteArrayOf(3, 3, low.toByte(), high.toByte())
    private fun manufacturer(vararg data: Int) = byteArrayOf((3 + data.size).toByte(), -1, 0x9A.toByte(), 0x07) + data.map { it.toByte() }

    @Test
    fun classifiesByServiceUuidAndOwnMagic() {
        val flags = byteArrayOf(2, 1, 6)
        val phone = classify(flags, uuid16(0x71, 0x77), manufacturer(175, 0x01))
        assertTrue(phone is OPhoneBleDiscoveredResult)
        assertTrue(classify(flags, uuid16(0x72, 0x77)) is AppleWatchBleDiscoveredResult)
        val plugin = classify(flags, manufacturer(0x01, 0x02))
        assertTrue(plugin is PluginDiscoveredResult)
        assertEquals(address to "name", (plugin as PluginDiscoveredResult).let { it.deviceKey to it.deviceName })
        val refused = classify(flags, manufacturer(175, 0xC0))
        assertTrue(refused is ServiceException && refused.message!!.isNotEmpty())
    }
}
