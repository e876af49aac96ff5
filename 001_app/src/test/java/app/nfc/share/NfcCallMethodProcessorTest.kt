package app.nfc.share

import android.content.Context
import android.os.Bundle
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.heytap.accessory.nfc.sdk.ipc.data.NfcEventParcelize
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.peldato.discovery.adapter.nfc.NfcContentProvider
import config.api.AppConfig2
import interconnect.share.NfcEventRepository
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import settings.SettingsStore

/**
 * A share app takes back its tap event through the NFC provider ("unRegisterEvent"): the event
 * the repository holds is dropped only when the app that registered it asks; another app's request
 * leaves it in place.
 */
@RunWith(RobolectricTestRunner::class)
class NfcCallMethodProcessorTest {
    private val authority = "com.heytap.accessory.nfc.NfcContentProvider"
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            // The system user (isDarkTheme, as RusConfigImpl answers it).
            single<AppConfig2> {
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
                    if (m.name == "isDarkTheme") true else throw UnsupportedOperationException(m.name)
                } as AppConfig2
            }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
            factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
        }))
        shadowOf(host).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
        PlatformInitialization.init(host)
    }

    @After
    fun restore() {
        NfcEventRepository.instance = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun event(pkg: String) = Bundle().apply {
        putParcelable("data_parcel", NfcEventParcelize(pkg, 1, 1, 3))
        putBinder("call_process_binder", object : INfcEventIpcCallback.Stub() {
            override fun callback(method: String, extras: Bundle): Boolean = true
        })
    }

    @Test
    fun onlyTheRegisteringAppTakesItsEventBack() {
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)
        provider.call(authority, "registerEvent", null, event("com.example.gallery"))
        assertEquals("com.example.gallery", NfcEventRepository.instance!!.compatEvent!!.packageName)

        assertEquals(Bundle.EMPTY, provider.call(authority, "unRegisterEvent", null, event("com.example.other")))
        assertEquals("com.example.gallery", NfcEventRepository.instance!!.compatEvent!!.packageName)

        provider.call(authority, "unRegisterEvent", null, event("com.example.gallery"))
        assertNull(NfcEventRepository.instance)
    }
}
