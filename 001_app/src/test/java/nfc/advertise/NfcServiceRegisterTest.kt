package nfc.advertise

import android.content.Context
import app.advertise.ServiceAdvertiseOptions
import app.codec.CommonUtils
import app.contract.AccessScope
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.contract.Visibility
import app.di2.BluetoothFactoryProvider
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.toggle.ToggleHolder
import bluetooth3.BluetoothBuilder
import config.api.AppConfig2
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import nfc4.DalveLiaHandler
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import settings.SettingsStore

/**
 * An app's NFC service advert: started through the register, its service data is what the NFC
 * adapter hands an iPhone's reader (tap_share_ios); stopping the client's advert withdraws it. A
 * blank or over-long (more than 64 UTF-8 bytes) name is refused.
 */
@RunWith(RobolectricTestRunner::class)
class NfcServiceRegisterTest {
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        val appConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
            if (m.name == "isSyncEnabled") true else if (m.name == "isDebugMode") false else throw UnsupportedOperationException(m.name)
        } as AppConfig2
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            single<AppConfig2> { appConfig }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            single<EventBusRegistry> { EventBusRegistry() }
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
            factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun advert(name: String, client: DiscoveryClient) = ServiceAdvertiseOptions(
        name, "label", AccessScope.ALL, Visibility.PUBLIC, payload = byteArrayOf(1, 2, 3),
    ).apply { plan = Plan(DiscoveryStrategy2.NFC); this.client = client }

    @Test
    fun anAdvertsServiceDataIsServedUntilItsClientStops() {
        val register = NfcServiceRegister(DalveLiaHandler.adapter)
        val client = DiscoveryClient("c1", "com.example.share", 42)
        val options = advert("tap_share_ios", client)
        assertEquals(100, register.getSessionState(options))

        assertEquals(true, runBlocking { register.checkSessionActive(options) }.getOrNull())
        assertEquals(listOf<Byte>(1, 2, 3), DalveLiaHandler.adapter.getAdvertiseData().toList())

        register.isSessionReady(client)
        assertEquals(0, DalveLiaHandler.adapter.getAdvertiseData().size)

        // The name limit counts UTF-8 bytes: 32 two-byte letters (64 bytes) pass, 33 do not.
        val other = DiscoveryClient("c2", "com.example.other", 43)
        val results = listOf(" ", "é".repeat(33), "é".repeat(32)).map { name ->
            runBlocking { register.checkSessionActive(advert(name, other)) }.isSuccess
        }
        assertEquals(listOf(false, false, true), results)
        register.isSessionReady(other)
    }
}
