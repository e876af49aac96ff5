package app.ble2

import android.bluetooth.le.ScanFilter
import app.ble.scan.ScanRequest
import app.contract.DiscoveryClient
import app.contract.ScanFilterMapper
import app.contract.ScanFilterType
import bluetooth.filter.FilterDes
import bluetooth.filter.FilterUtils
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.bluetooth.le.BleScanFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The filters a scan starts with: a plugin's background filter for one device address reaches the platform
 * scanner as an address filter, and a fusion service's persistent filter on a device name (read back into the
 * request's manual filters) reaches it again as a name filter.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class BleScannerAdapterTest {

    @Test
    fun addressAndNameFiltersReachTheScannerAsTheyWereGiven() {
        val request = ScanRequest(DiscoveryClient("a"), 1000, 2, filters = emptyList())
        val pluginFilters = LinkedHashSet<ScanFilterType>()
        FilterUtils.updateFilters(pluginFilters, listOf(FilterDes(address = "AA:BB:CC:DD:EE:FF")))
        request.addressFilters.addAll(pluginFilters)
        request.manualFilters.addAll(ScanFilterMapper.toFilterSet(ScanFilter.Builder().setDeviceName("Watch").build()))

        val platform = BleScannerAdapter.buildAllFilters(request).map { (it as BleScanFilter).platformFilter }
        assertEquals(listOf("AA:BB:CC:DD:EE:FF" to null, null to "Watch"), platform.map { it.deviceAddress to it.deviceName })
    }
}
