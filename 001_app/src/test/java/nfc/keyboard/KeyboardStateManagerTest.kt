package nfc.keyboard

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.peldato.discovery.adapter.nfc.keyboard.KeyboardStateReceiver
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import keyboard.KeyboardService
import keyboard.SerialPortControl
import moduledsl.buildConfig
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import settings.SettingsStore

/**
 * The pad's keyboard: a HID connection change of the paired keyboard (the address in
 * "ble_mac_address") sets the HID bit of "keyboard_connect_state" beside the pogo pin bit, and the
 * settings' "keyboard connected" flag; a change from any other device is ignored.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardStateManagerTest {
    private val host: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val service = KeyboardService.instance
    private val saved = Triple(service.context, service.control, service.ready)
    private val synced = LinkedBlockingQueue<ByteArray>()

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
        // The keyboard on the pogo pins takes the switch-off frame and answers it at once.
        Settings.Secure.putInt(host.contentResolver, "nfc_near_interation_settings", 1)
        service.context = host
        service.ready = true
        service.control = object : SerialPortControl {
            override fun close() = true
            override fun open() = true
            override fun write(data: ByteArray): Boolean { synced += data; return true }
            override fun read(buffer: ByteArray): Boolean { byteArrayOf(59, 3, 6, 1, 1).copyInto(buffer); return true }
        }
    }

    @After
    fun restore() {
        service.context = saved.first
        service.control = saved.second
        service.ready = saved.third
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun hidChange(address: String, state: Int) =
        Intent("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")
            .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
            .putExtra("android.bluetooth.profile.extra.STATE", state)

    private fun setting(key: String) = Settings.Secure.getInt(host.contentResolver, key, -1)

    @Test
    fun theKeyboardsHidChangesSetTheHidBitAndOthersAreIgnored() {
        val resolver = host.contentResolver
        Settings.Secure.putString(resolver, "ble_mac_address", "AA:BB:CC:DD:EE:FF")
        Settings.Secure.putInt(resolver, "keyboard_connect_state", 1) // on the pogo pins, no HID
        val receiver = KeyboardStateReceiver(KeyboardStateManager { Result.success(emptyList()) })

        receiver.onReceive(host, hidChange("11:22:33:44:55:66", BluetoothProfile.STATE_CONNECTED))
        assertEquals(listOf(1, -1), listOf(setting("keyboard_connect_state"), setting("key_settings_keyboard_connect_state")))

        receiver.onReceive(host, hidChange("AA:BB:CC:DD:EE:FF", BluetoothProfile.STATE_CONNECTED))
        assertEquals(listOf(3, 1), listOf(setting("keyboard_connect_state"), setting("key_settings_keyboard_connect_state")))

        receiver.onReceive(host, hidChange("AA:BB:CC:DD:EE:FF", BluetoothProfile.STATE_DISCONNECTED))
        assertEquals(1, setting("keyboard_connect_state"))
        // Each of the two HID changes re-ran the NFC handling: with the keyboard on the pins, a pogo pin sync.
        // The test ends once both are answered (no retries follow), so none writes to a later test's keyboard.
        repeat(2) { assertNotNull(synced.poll(10, TimeUnit.SECONDS)) }
    }
}
