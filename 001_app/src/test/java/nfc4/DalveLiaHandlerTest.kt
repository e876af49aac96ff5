package nfc4

import android.content.Context
import app.codec.CommonUtils
import app.device2.DeviceConfig
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.packet.PacketDefaults
import app.toggle.ToggleHolder
import moduledsl.buildConfig
import nfc.crypto.Encryptor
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
 * The peer packet a tap hands over (version byte, then its encrypted records) is refused, never
 * misread, when it is empty, of a version newer than 3, or not decryptable.
 */
@RunWith(RobolectricTestRunner::class)
class DalveLiaHandlerTest {
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        // What the NFC adapter behind the handler reads when it is made (see NfcDiscoveryServiceTest).
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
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

    private fun refusal(data: ByteArray) = DalveLiaHandler.toDalveLia(data, PacketDefaults(0)).exceptionOrNull()?.message

    @Test
    fun emptyFutureOrUndecryptablePacketsAreRefused() {
        val records = DeviceConfig.newBuilder().setBtMacAddress("AA:BB:CC:DD:EE:FF").build().toByteArray()

        assertEquals("receive data from peer is empty", refusal(ByteArray(0)))
        assertEquals("future disc version not supported", refusal(byteArrayOf(4) + Encryptor.instance.encrypt(records)))
        assertEquals("nfc data parse error", refusal(byteArrayOf(3, 1, 2, 3)))
        // The same records under version 3 (a protobuf device config) are read.
        assertEquals("AA:BB:CC:DD:EE:FF", DalveLiaHandler.toDalveLia(byteArrayOf(3) + Encryptor.instance.encrypt(records), PacketDefaults(0))
            .getOrThrow().deviceId)
    }
}
