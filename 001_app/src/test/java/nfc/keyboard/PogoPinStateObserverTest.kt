package nfc.keyboard

import android.content.Context
import android.provider.Settings
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.wrapper.os.UEventObserver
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
 * The pad's keyboard on the pogo pins: the kernel's pogo pin uevent (status and the keyboard's MAC
 * without colons) stores the keyboard's address and clears the pogo pin bit of
 * "keyboard_connect_state" when it comes off; an event without a valid MAC changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
class PogoPinStateObserverTest {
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

    private fun uevent(status: String, mac: String) =
        UEventObserver.UEvent(android.os.UEventObserver.UEvent("pogopin_status=$status\u0000mac_addr=$mac\u0000"))

    private fun settings() = with(host.contentResolver) {
        listOf(Settings.Secure.getString(this, "ble_mac_address"),
            Settings.Secure.getInt(this, "keyboard_connect_state", -1),
            Settings.Secure.getInt(this, "key_settings_keyboard_connect_state", -1))
    }

    @Test
    fun theKeyboardLeavingThePinsIsStoredAndABadAddressIsIgnored() {
        Settings.Secure.putInt(host.contentResolver, "keyboard_connect_state", 3) // pogo pins and HID
        val observer = KeyboardStateManager { Result.success(emptyList()) }.keyboardVersionWatcher.kbObserver

        observer.onUEvent(uevent("0", "a1b2c3d4e5"))
        assertEquals(listOf(null, 3, -1), settings())

        observer.onUEvent(uevent("0", "a1b2c3d4e5f6"))
        // The HID link was never reported to this manager, so the keyboard counts as gone.
        assertEquals(listOf("A1:B2:C3:D4:E5:F6", 2, 0), settings())
    }
}
