package nfc.keyboard

import android.content.Context
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.wrapper.os.UEventObserver
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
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
import peldato.config.SystemSettingsReader
import settings.SettingsStore

/**
 * A phone tapped on the pad's keyboard: the kernel's "nfc_sta" uevent (1 touched, 0 away) reaches
 * the keyboard's touch listeners (the keyboard NFC adapter) when the keyboard is of the new version:
 * the touch resets them (300 ms later) and the phone moving away from the touch tells them it touched.
 */
@RunWith(RobolectricTestRunner::class)
class NfcTouchObserverTest {
    private val host: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            single<SystemSettingsReader> { SystemSettingsReader(null) }
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun uevent(status: String) =
        UEventObserver.UEvent(android.os.UEventObserver.UEvent("nfc_sta=$status\u0000"))

    @Test
    fun aTapOnTheNewKeyboardResetsThenTellsTheListeners() {
        val manager = KeyboardStateManager { Result.success(emptyList()) }
        manager.keyboardVersion = KeyboardState.NEW_KB_VERSION
        val told = LinkedBlockingQueue<String>()
        manager.keyboardVersionState.listeners.add(object : TouchedEventListener {
            override fun onTouched() { told += "touched" }
            override fun onReset() { told += "reset" }
        })
        val observer = manager.keyboardVersionWatcher.touchObserver

        observer.onUEvent(uevent("1"))
        assertEquals("reset", told.poll(10, TimeUnit.SECONDS))
        observer.onUEvent(uevent("0"))
        assertEquals("touched", told.poll(10, TimeUnit.SECONDS))
    }
}
