package advertise

import android.content.Context
import androidx.core.content.ContextCompat
import app.codec.CommonUtils
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import app.fusion.FusionSession
import app.hex.bytesToHex
import app.peer.ForwardingConnection
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import config.api.OplusFeatureConfig
import discovery.usecase.ServiceDiscovery2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import java.lang.reflect.Proxy

/**
 * The watch advertiser's start and stop: a request that passes the checks is published through the fusion
 * session as service "5" (type, 3 hash bytes, a random byte) and becomes the baseline, so a lower-scored request
 * is refused until the advertising stops; without iWatch support nothing starts.
 */
@RunWith(RobolectricTestRunner::class)
class OPhoneAdvertiserTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val scope = CoroutineScope(Job())

    @After
    fun restore() {
        scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args -> answer(m.name.substringBefore('-'), args) } as T

    @Test
    fun aStartedAdvertisementSetsTheBaselineUntilItStops() {
        val context: Context = RuntimeEnvironment.getApplication()
        val key = ByteArray(16) { (it + 0xA0).toByte() }
        listOf(context, ContextCompat.createDeviceProtectedStorageContext(context)!!).forEach {
            it.getSharedPreferences("apple_watch_cache", 0).edit()
                .putString("main_device", "watch-1").putString("watch-1_key_hash", key.bytesToHex()).putString("watch-1_r1", "5").commit()
        }
        var watchSupported = true
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val fusion = proxy<FusionSession> { name, args -> calls.add(name to args.orEmpty().toList()); 0 }
        val record = proxy<DeviceRecord> { _, _ -> null }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<DeviceFeatureReader> { DeviceFeatureReader(proxy<OplusFeatureConfig> { _, _ -> watchSupported }) }
            single<ForwardingConnection> { ForwardingConnection(null) }
            single<DeviceMgrWrapper> { DeviceMgrWrapper(proxy<DeviceManagerImpl> { name, _ -> if (name == "getDevice") record else null }) }
            single<ServiceDiscovery2> { ServiceDiscovery2(fusion) }
        }))
        val advertiser = OPhoneAdvertiser(scope)
        fun request(score: Int) = AdvertiseOptions("watch-1", key, 5, score = score)

        assertTrue(advertiser.startAdvertise(request(5)).isSuccess)
        val (method, args) = calls.single()
        val info = args[1] as ServiceInfo
        assertEquals("publish" to "5", method to info.serviceId)
        assertEquals(listOf(5, 4), listOf(info.serviceData.size, info.serviceData[0].toInt()))

        assertTrue(advertiser.startAdvertise(request(4)).isFailure)
        assertTrue(advertiser.stopAdvertise().isSuccess)
        assertEquals("stopPublish", calls.last().first)
        assertTrue(advertiser.startAdvertise(request(4)).isSuccess)

        watchSupported = false
        advertiser.stopAdvertise()
        assertTrue(advertiser.startAdvertise(request(9)).isFailure)
        assertEquals(4, calls.size)
    }
}
