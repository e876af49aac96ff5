package nfc.keyboard

import android.content.Context
import android.provider.Settings
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import keyboard.KeyboardService
import keyboard.SerialPortControl
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import settings.SettingsStore

/**
 * With the touch switch off, the pad tells its pogo pin keyboard to stop its NFC tag: one feature
 * report 58 carrying command 6 [6, 1, 0], taken as done when the keyboard answers report 59 with
 * command 6 and status 1. A keyboard that never answers is asked again three more times.
 */
@RunWith(RobolectricTestRunner::class)
class PogoPinSyncNfcDataManagerTest {
    private val host: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val service = KeyboardService.instance
    private val saved = Triple(service.context, service.control, service.ready)
    private val written = mutableListOf<List<Byte>>()

    /** The keyboard's serial port: it takes every frame, and answers only when [answers]. */
    private fun port(answers: Boolean) = object : SerialPortControl {
        override fun close() = true
        override fun open() = true
        override fun write(data: ByteArray): Boolean { written += data.toList(); return true }
        override fun read(buffer: ByteArray): Boolean {
            if (answers) byteArrayOf(59, 3, 6, 1, 1).copyInto(buffer)
            return answers
        }
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
        }))
        // The touch interaction switch is off (1 reads as unchecked).
        Settings.Secure.putInt(host.contentResolver, "nfc_near_interation_settings", 1)
        service.context = host
        service.ready = true
    }

    @After
    fun restore() {
        service.context = saved.first
        service.control = saved.second
        service.ready = saved.third
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun sync() = runBlocking { KeyboardStateManager { Result.success(emptyList()) }.pogoPinSyncNfcData(null) }

    @Test
    fun theSwitchOffCommandIsSentOnceTheKeyboardAnswers() {
        service.control = port(answers = true)
        sync()
        assertEquals(listOf(listOf<Byte>(58, 3, 6, 1, 0)), written)
    }

    @Test
    fun aSilentKeyboardIsAskedAgainThreeTimes() {
        service.control = port(answers = false)
        sync()
        // Each try writes the frame in three rounds before it gives up.
        assertEquals(4 * 3, written.size)
        assertEquals(setOf(listOf<Byte>(58, 3, 6, 1, 0)), written.toSet())
    }
}
