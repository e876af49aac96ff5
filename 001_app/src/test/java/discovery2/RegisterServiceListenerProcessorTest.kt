package discovery2

import android.bluetooth.le.ScanFilter
import android.os.Parcel
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.fusion.FusionSession
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.fusionservice.DiscoveryFilterParams
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.ScanCallbackTypeParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.discovery.fusion.DiscoveryFilterType
import discovery.usecase.ServiceDiscovery2
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The Discovery service's "registerServiceListener" stream: the fusion session registers a listener for the
 * client's channel with the asked strategy, callback type and RSSI floor, and the BLE scan filters the client sent
 * as parcelled bytes come back as scan filters; with no filters there is none, and a filter type beyond the known
 * ones falls back to the default.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterServiceListenerProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun registersTheListenerWithTheParsedFilters() {
        val registered = mutableListOf<Pair<String, FusionServiceDiscOptions>>()
        val fusion = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusionSession::class.java)) { _, m, args ->
            if (m.name.startsWith("registerListener")) registered.add(args[1] as String to args[2] as FusionServiceDiscOptions)
            Unit
        } as FusionSession
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ServiceDiscovery2> { ServiceDiscovery2(fusion) } }))
        val filter = ScanFilter.Builder().setDeviceAddress("AA:BB:CC:DD:EE:FF").build()
        val parcel = Parcel.obtain()
        filter.writeToParcel(parcel, 0)
        val filterBytes = parcel.marshall().also { parcel.recycle() }
        val client = InternalAgentClient.newBuilder().setAgentId("agent").setChannelName("com.a.share").setPkg("com.a").setPid(1234).build()
        fun register(filters: DiscoveryFilterParams) = SealedResult.parseFrom(runBlocking {
            RegisterServiceListenerProcessor().handleStreamRequest("", FusionDiscoveryParams.newBuilder().setClient(client)
                .setDiscoveryStrategy(StrategyType.BLE).setCallbackType(ScanCallbackTypeParams.FIRST_MATCH).setMinRssi(-70)
                .setDiscoveryFilter(filters).build().toByteArray()) { _, _ -> true }
        }).resultCode

        assertEquals(ResultCode.SUCCESS, register(DiscoveryFilterParams.newBuilder().setFilterType(1)
            .addLeScanFilters(ByteString.copyFrom(filterBytes)).build()))
        val (session, options) = registered.single()
        assertEquals("com.a.share", session)
        assertEquals(StrategyType.BLE, options.discoveryType)
        assertEquals("FIRST_MATCH", options.callbackType.name)
        assertEquals(-70, options.minRssi)
        assertEquals(DiscoveryFilterType.DISCOVERY_FILTER_TYPE_LE_SCAN, options.discoveryFilter!!.filterType)
        assertEquals(listOf(filter), options.discoveryFilter!!.leScanFilter)

        assertEquals(ResultCode.SUCCESS, register(DiscoveryFilterParams.newBuilder().setFilterType(9).build()))
        val plain = registered.last().second.discoveryFilter!!
        assertEquals(DiscoveryFilterType.DISCOVERY_FILTER_TYPE_DEFAULT, plain.filterType)
        assertNull(plain.leScanFilter)
    }
}
