package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ScanFilterType
import app.contract.ServiceException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The BLE scan chain's configuration stage: a request with no filter of any kind, or with no positive duration,
 * is refused before the scan starts; filters of any one kind and a duration let it through.
 */
@RunWith(RobolectricTestRunner::class)
class ScanConfigurationFilterTest {

    private val stage = ScanConfigurationFilter()
    private val client = DiscoveryClient("c1")
    private val filters = listOf(ScanFilterType.ManufacturerFilter(1946, byteArrayOf(-81)))

    private fun refusal(request: ScanRequest): String? = runBlocking {
        val error = stage.adjustScan(request).exceptionOrNull() ?: return@runBlocking null
        assertEquals(ErrorCode2.INTERNAL_ERROR, (error as ServiceException).error)
        error.message
    }

    @Test
    fun refusesRequestsWithoutFiltersOrDuration() {
        // No filters at all: refused for that first, even with a zero duration.
        assertEquals("ScanFilters is empty.", refusal(ScanRequest(client, 0, 2, filters = emptyList())))
        // Filters but a non-positive duration.
        assertTrue(refusal(ScanRequest(client, -1, 2, filters = filters))!!.startsWith("DurationMillis=-1 is invalid"))
        // Address filters alone count as filters, and so do manual ones.
        val byAddress = ScanRequest(client, 1000, 2, filters = emptyList())
        byAddress.addressFilters.add(ScanFilterType.ManufacturerFilter(1946, byteArrayOf(-81)))
        assertEquals(null, refusal(byAddress))
        val byManual = ScanRequest(client, 1000, 2, filters = emptyList())
        byManual.manualFilters.add(ScanFilterType.ManufacturerFilter(1839, byteArrayOf(-81)))
        assertEquals(null, refusal(byManual))
        // The filter stage itself never refuses.
        assertTrue(stage.filter(ScanRequest(client, 0, 2, filters = emptyList())).isSuccess)
    }
}
