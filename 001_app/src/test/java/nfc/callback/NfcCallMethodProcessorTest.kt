package nfc.callback

import android.content.Context
import android.os.Bundle
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.peldato.discovery.adapter.nfc.NfcContentProvider
import moduledsl.buildConfig
import nfc.DalveLia
import nfc.PacketHandler
import nfc4.DalveLiaHandler
import nfc4.NfcChainCallbackJob
import nfc.strategy.ActionType
import interconnect.share.NfcEventRepository
import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.heytap.accessory.nfc.sdk.ipc.data.NfcEventCallbackParcelize
import com.heytap.accessory.nfc.sdk.ipc.data.NfcEventParcelize
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import config.api.AppConfig2
import java.lang.reflect.Proxy

/**
 * A finished APDU exchange hands the peer's packet to the packet handlers (dispatch); when the NFC
 * stack then tells the provider "notifyNfcAway", the handlers get that packet again to act on
 * (handle), and it is forgotten. A failed exchange leaves nothing for the away event.
 */
@RunWith(RobolectricTestRunner::class)
class NfcCallMethodProcessorTest {
    private val authority = "com.heytap.accessory.nfc.NfcContentProvider"
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val seen = mutableListOf<String>()
    private val handler = object : PacketHandler {
        override fun dispatchPacket(packet: DalveLia) { seen += "dispatch ${packet.deviceId}" }
        override fun handlePacket(packet: DalveLia) { seen += "handle ${packet.deviceId}" }
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            // The system user (isDarkTheme, as RusConfigImpl answers it), for the share apps' event registration.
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
        DalveLiaHandler.adapter.register(handler)
        shadowOf(host).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
    }

    @After
    fun restore() {
        DalveLiaHandler.adapter.packetReceivers.remove(handler)
        DalveLiaHandler.adapter.lastPacket = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun theAwayEventHandsOverTheLastExchangedPacketOnce() {
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)
        val chainDone = NfcChainCallbackJob(DalveLiaHandler.adapter)

        chainDone(Result.success(DalveLia(DeviceType2.PHONE, 3, deviceId = "phone1")))
        assertEquals(Bundle.EMPTY, provider.call(authority, "notifyNfcAway", null, Bundle()))
        provider.call(authority, "notifyNfcAway", null, Bundle())
        assertEquals(listOf("dispatch phone1", "handle phone1"), seen)

        // A failed exchange drops the packet an earlier one left.
        chainDone(Result.success(DalveLia(DeviceType2.PHONE, 3, deviceId = "phone2")))
        chainDone(Result.failure(IllegalStateException("lost")))
        assertNull(DalveLiaHandler.adapter.lastPacket)
        provider.call(authority, "notifyNfcAway", null, Bundle())
        assertEquals(listOf("dispatch phone1", "handle phone1", "dispatch phone2"), seen)
    }

    /** A share app registers its tap event under the same authority; it is held and the app is told it is registered. */
    @Test
    fun aShareAppsEventRegistrationReachesTheEventRepository() {
        PlatformInitialization.init(host)
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)
        val told = mutableListOf<Boolean>()
        val app = object : INfcEventIpcCallback.Stub() {
            override fun callback(method: String, extras: Bundle): Boolean {
                extras.classLoader = NfcEventCallbackParcelize::class.java.classLoader
                extras.getParcelable("data_parcel", NfcEventCallbackParcelize::class.java)?.let { told += it.result }
                return true
            }
        }
        val extras = Bundle().apply {
            putParcelable("data_parcel", NfcEventParcelize("com.example.gallery", 1, 1, 3))
            putInt("key_scenes", 1)
            putBinder("call_process_binder", app)
        }
        assertEquals(Bundle.EMPTY, provider.call(authority, "registerEvent", null, extras))
        val held = NfcEventRepository.instance!!.compatEvent!!
        assertEquals("com.example.gallery", held.packageName)
        assertEquals(ActionType.SHARE_IMAGE, held.action)
        assertTrue(told.single())
        NfcEventRepository.instance = null
    }
}
