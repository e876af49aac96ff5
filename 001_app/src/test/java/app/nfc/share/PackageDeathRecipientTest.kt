package app.nfc.share

import android.content.Context
import android.os.Bundle
import android.os.IBinder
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
 * A share app that registered its tap event and then dies: the death recipient linked to its binder at the
 * registration drops its event from the NFC event repository, and a new registration of the app (a new process)
 * is linked again.
 */
@RunWith(RobolectricTestRunner::class)
class PackageDeathRecipientTest {
    private val authority = "com.heytap.accessory.nfc.NfcContentProvider"
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    /** The share app's callback binder; the system links the death recipients to it. */
    private class App : INfcEventIpcCallback.Stub() {
        val recipients = mutableListOf<IBinder.DeathRecipient>()
        override fun callback(method: String, extras: Bundle) = true
        override fun linkToDeath(recipient: IBinder.DeathRecipient, flags: Int) { recipients += recipient }
        override fun unlinkToDeath(recipient: IBinder.DeathRecipient, flags: Int) = recipients.remove(recipient)
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            // The system user (isDarkTheme, as RusConfigImpl answers it), for the share apps' event registration.
            single<AppConfig2> {
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
                    if (m.name == "isDarkTheme") true else if (m.name == "isDebugMode") false else throw UnsupportedOperationException(m.name)
                } as AppConfig2
            }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
            factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
        }))
        PlatformInitialization.init(host)
        shadowOf(host).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
    }

    @After
    fun restore() {
        NfcEventRepository.instance = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun registration(app: App) = Bundle().apply {
        putParcelable("data_parcel", NfcEventParcelize("com.example.dying", 1, 2, 1))
        putInt("key_scenes", 0)
        putBinder("call_process_binder", app)
    }

    @Test
    fun aDeadAppsEventIsDroppedAndItsNextProcessIsLinkedAgain() {
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)
        val app = App()
        provider.call(authority, "registerEvent", null, registration(app))
        assertEquals("com.example.dying", NfcEventRepository.instance?.compatEvent?.packageName)
        val recipient = app.recipients.single()

        recipient.binderDied()
        assertNull(NfcEventRepository.instance)
        assertEquals(emptyList<IBinder.DeathRecipient>(), app.recipients)

        val next = App()
        provider.call(authority, "registerEvent", null, registration(next))
        assertEquals(1, next.recipients.size)
        assertEquals("com.example.dying", NfcEventRepository.instance?.compatEvent?.packageName)
    }
}
