package fusion.discovery.cache

import android.bluetooth.le.ScanFilter
import android.os.Parcel
import android.os.ParcelUuid
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.fusionservice.DiscoveryFilterParams
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.ActivityConfig
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.IntentParams
import com.oplus.pantaconnect.fusionservice.ScanCallbackTypeParams
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilterType
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A cached discovery's parameters, after a round trip through their bytes, give back its options. */
@RunWith(RobolectricTestRunner::class)
class FusionParamsParserTest {

    private fun roundTrip(params: FusionDiscoveryParams) =
        FusionDiscoveryParams.parseFrom(params.toByteArray()).parseDiscoveryOptions()

    @Test
    fun restoresOptionsWakeupAndScanFilters() {
        val filter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid.fromString("0000fd5a-0000-1000-8000-00805f9b34fb")).build()
        val parcel = Parcel.obtain()
        filter.writeToParcel(parcel, 0)
        val wakeup = FusionWakeupParams.newBuilder().setActivityConfig(
            ActivityConfig.newBuilder().setIntentParams(
                IntentParams.newBuilder().setPackageName("com.example").setAction("com.example.OPEN"),
            ),
        ).build()
        val params = FusionDiscoveryParams.newBuilder()
            .setDiscoveryStrategy(StrategyType.BLE)
            .setDurationMillis(30_000L)
            .setInterval(10)
            .setCallbackType(ScanCallbackTypeParams.MATCH_LOST)
            .setMinRssi(-70)
            .setWakeup(wakeup)
            .setDiscoveryFilter(
                DiscoveryFilterParams.newBuilder().setFilterType(1)
                    .addLeScanFilters(ByteString.copyFrom(parcel.marshall())),
            ).build()

        val options = roundTrip(params)

        assertEquals(StrategyType.BLE, options.discoveryType)
        assertEquals(30_000L, options.duration)
        assertEquals(ScanCallbackType.MATCH_LOST, options.callbackType)
        assertEquals(-70, options.minRssi)
        assertEquals(FusionWakeupParams.ComponentConfigCase.ACTIVITY_CONFIG, options.wakeup!!.componentConfigCase)
        assertEquals("com.example.OPEN", options.wakeup!!.activityConfig.intentParams.action)
        assertEquals(DiscoveryFilterType.DISCOVERY_FILTER_TYPE_LE_SCAN, options.discoveryFilter!!.filterType)
        assertEquals(listOf(filter), options.discoveryFilter!!.leScanFilter)
    }

    @Test
    fun leavesAbsentPartsOutAndDropsABadFilter() {
        val options = roundTrip(
            FusionDiscoveryParams.newBuilder()
                .setDiscoveryFilter(DiscoveryFilterParams.newBuilder().setFilterType(7)).build(),
        )

        assertEquals(ScanCallbackType.ALL_MATCHES, options.callbackType)
        assertNull(options.wakeup)
        assertNull(options.discoveryFilter)
    }
}
