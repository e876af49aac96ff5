package nfc.keyboard

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.nfc.NdefRecord
import android.provider.Settings
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.peldato.discovery.adapter.nfc.keyboard.KeyboardStateReceiver
import config.api.AppConfig2
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import nfcsettings.TouchToggleState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import settings.SettingsStore

/**
 * The pad writes its tap data to the keyboard over BLE: once the paired keyboard's HID link comes up, the pad opens
 * a GATT connection to it, turns its notifications on and, the keyboard not telling its version in time (an old
 * keyboard), writes the tap-share record's payload as a type 2 packet ([1, 2, length, payload, checksum]) and
 * closes the link; a new keyboard keeps it, and tells its taps over it.
 */
@RunWith(RobolectricTestRunner::class)
class BleSyncNfcDataManagerTest {
    private val host: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val keyboard = "AA:BB:CC:DD:EE:01"

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            single<SystemSettingsReader> { SystemSettingsReader(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
                if (m.name == "isDebugMode") false else throw UnsupportedOperationException(m.name)
            } as AppConfig2) }
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
        }))
        // The quick connect switch on (the touch switch is on by default).
        ServiceContainer.registry.resolve(ToggleHolder::class.java).setEnabled(true)
        Settings.Secure.putString(host.contentResolver, "ble_mac_address", keyboard)
        Settings.Secure.putInt(host.contentResolver, "keyboard_connect_state", 0)
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun <T> waitFor(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("not in time")
    }

    /** The pad's GATT client to the keyboard, offering the keyboard's service as its firmware does. */
    private fun keyboardGatt(device: BluetoothDevice): BluetoothGatt {
        val gatt: BluetoothGatt = waitFor { shadowOf(device).bluetoothGatts.firstOrNull() }
        val service = BluetoothGattService(BleUuids.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(BluetoothGattCharacteristic(BleUuids.writeCharacteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        service.addCharacteristic(BluetoothGattCharacteristic(BleUuids.notifyCharacteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ).apply {
            addDescriptor(BluetoothGattDescriptor(BleUuids.descriptorUuid, BluetoothGattDescriptor.PERMISSION_WRITE))
        })
        shadowOf(gatt).addDiscoverableService(service)
        return gatt
    }

    private fun hidUp(manager: KeyboardStateManager, device: BluetoothDevice) = KeyboardStateReceiver(manager).onReceive(host,
        Intent("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra("android.bluetooth.profile.extra.STATE", BluetoothProfile.STATE_CONNECTED))

    /** The type 2 packet of [payload]: [1, 2, length, payload, checksum]. */
    private fun tagPacket(payload: ByteArray): List<Byte> {
        val packet = byteArrayOf(0x01, 0x02, payload.size.toByte()) + payload
        return (packet + (packet.sumOf { it.toInt() and 0xFF } % 256).toByte()).toList()
    }

    @Test
    fun theTapDataIsWrittenToTheKeyboardOnceItsLinkIsUp() {
        val payload = byteArrayOf(0x05, 0x0A, 0x0B)
        val manager = KeyboardStateManager { Result.success(listOf(NdefRecord.createMime("app/ptctouch", payload))) }
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(keyboard)

        hidUp(manager, device)
        val gatt = keyboardGatt(device)
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)

        val expected = tagPacket(payload)
        assertEquals(expected, waitFor { shadowOf(gatt).latestWrittenBytes?.toList()?.takeIf { it == expected } })
        assertEquals(KeyboardState.OLD_KB_VERSION, manager.keyboardVersion)
        // An old keyboard's link is closed after the write.
        waitFor { true.takeIf { shadowOf(gatt).isClosed } }
    }

    /** A new keyboard (it tells version 1) keeps its link, and its taps reach the NFC listeners: a touch, then the away. */
    @Test
    fun aNewKeyboardKeepsItsLinkAndItsTapsReachTheListeners() {
        val payload = byteArrayOf(0x05, 0x0C)
        val manager = KeyboardStateManager { Result.success(listOf(NdefRecord.createMime("app/ptctouch", payload))) }
        val told = LinkedBlockingQueue<String>()
        manager.keyboardVersionState.listeners += object : TouchedEventListener {
            override fun onTouched() { told.put("away") }
            override fun onReset() { told.put("touch") }
        }
        // A keyboard of its own, so no link of another test's keyboard is taken for it.
        val address = "AA:BB:CC:DD:EE:02"
        Settings.Secure.putString(host.contentResolver, "ble_mac_address", address)
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        hidUp(manager, device)
        val gatt = keyboardGatt(device)
        val notify = BluetoothGattCharacteristic(BleUuids.notifyCharacteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        val keyboardSays = { value: ByteArray -> shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify, value) }
        // The keyboard tells its version (the byte before the checksum) as it comes up.
        keyboardSays(byteArrayOf(0x16, 0x01, 0x01, 0x01, 0x01, 0x1A))
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)

        val expected = tagPacket(payload)
        waitFor { shadowOf(gatt).latestWrittenBytes?.toList()?.takeIf { it == expected } }
        assertEquals(KeyboardState.NEW_KB_VERSION, manager.keyboardVersion)
        assertFalse(shadowOf(gatt).isClosed)

        keyboardSays(byteArrayOf(0x02, 0x04, 0x00, 0x01, 0x07))
        assertEquals("touch", told.poll(10, TimeUnit.SECONDS))
        keyboardSays(byteArrayOf(0x02, 0x05, 0x00, 0x01, 0x08))
        assertEquals("away", told.poll(10, TimeUnit.SECONDS))
    }
}
