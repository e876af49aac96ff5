package com.oplus.peldato.discovery.adapter.nfc

import android.content.Context
import android.os.Bundle
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import config.api.AppConfig2
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import nfc4.DalveLiaHandler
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
 * The NFC stack hands each APDU frame a reader sent to this card-emulating phone to the provider's
 * call() and sends back the frame it answers; a caller without the connectivity permission gets none.
 */
@RunWith(RobolectricTestRunner::class)
class NfcContentProviderTest {
    private val authority = "com.heytap.accessory.nfc.NfcContentProvider"
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        // A touch may start: both switches on, unlocked, an admin user (see TouchInteractionCheckerTest).
        val appConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
            if (m.name == "isSyncEnabled") true else if (m.name == "isDebugMode") false else throw UnsupportedOperationException(m.name)
        } as AppConfig2
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<AppConfig2> { appConfig }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
            factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
        }))
        ServiceContainer.registry.resolve(ToggleHolder::class.java).setEnabled(true)
    }

    @After
    fun restore() {
        DalveLiaHandler.adapter.apduChain = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    /** As the NFC stack asks (SDK version 2): card simulation (mode 0), Type A (type 0). */
    private fun frame(payload: ByteArray?) = Bundle().apply {
        putInt("sdk_version", 2)
        putInt("nfc_mode", 0)
        putInt("nfc_type", 0)
        if (payload != null) putByteArray("nfc_payload", payload)
    }

    @Test
    fun aReadersFrameIsAnsweredOnlyToAPermittedCaller() {
        val provider = Robolectric.setupContentProvider(NfcContentProvider::class.java, authority)
        // The reader's first frame: it waits for chunk 0 and sends its chunk 0 of 1.
        val readerFrame = byteArrayOf(0, 0, 1, 0x03, 0x11, 0x22)
        assertNull(provider.call(authority, "notifyAndGetApduData", null, frame(readerFrame)))

        shadowOf(host).grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
        val answer = provider.call(authority, "notifyAndGetApduData", null, frame(readerFrame))!!
        // Chunk 0 received, so it waits for chunk 1; it sends its own (empty: no tap-share advert) chunk 0 of 1.
        assertEquals(listOf<Byte>(1, 0, 1), answer.getByteArray("nfc_payload")!!.toList())

        // A frame without its payload, or of an unknown SDK version, is answered empty.
        assertEquals(Bundle.EMPTY, provider.call(authority, "notifyAndGetApduData", null, frame(null)))
        assertEquals(Bundle.EMPTY, provider.call(authority, "notifyAndGetApduData", null,
            frame(readerFrame).apply { putInt("sdk_version", 3) }))
    }
}
