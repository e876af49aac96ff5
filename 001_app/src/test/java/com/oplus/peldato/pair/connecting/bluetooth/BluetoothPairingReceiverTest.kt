package com.oplus.peldato.pair.connecting.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import app.di3.ServiceContainer
import app.header.ServiceSmartNetworking
import app.toggle.ToggleHolder
import bluetooth3.BluetoothDevice2
import com.oplus.peldato.PeldaToApplication
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import pair.connecting.bluetooth.PairingKey

/**
 * The system's Bluetooth pairing requests while a pairing waits for its key (ServiceSmartNetworking.receivePairingKey,
 * as the provider's Bluetooth connecting uses it): only while the quick connect toggle is on, the device being paired
 * is confirmed on a consent request and hands its passkey on a passkey confirmation, a blocked device is refused, and
 * any other device is left to the system.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BluetoothPairingReceiverTest {

    private val toggle by lazy { ServiceContainer.registry.resolve(ToggleHolder::class.java) }
    private val adapter by lazy { BluetoothAdapter.getDefaultAdapter() }

    private var wasEnabled = false

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        RuntimeEnvironment.getApplication()
        wasEnabled = toggle.getEnabled().getOrDefault(false)
    }

    @After
    fun restoreToggle() = toggle.setEnabled(wasEnabled)

    private fun request(address: String, variant: Int, key: Int = 0): BluetoothDevice {
        val device = adapter.getRemoteDevice(address)
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, variant)
            .putExtra(BluetoothDevice.EXTRA_PAIRING_KEY, key), null)
        shadowOf(Looper.getMainLooper()).idle()
        return device
    }

    private val BluetoothDevice.confirmed get() = shadowOf(this).pairingConfirmation

    @Test
    fun answersOnlyForThePairedDeviceAndRefusesBlockedOnes() = runBlocking {
        val paired = "AA:BB:CC:DD:EE:01"
        val key = async { ServiceSmartNetworking.receivePairingKey(paired, setOf("AA:BB:CC:DD:EE:02")) }
        yield()

        toggle.setEnabled(false)
        assertEquals(null, request(paired, 3).confirmed)

        toggle.setEnabled(true)
        assertEquals(false, request("AA:BB:CC:DD:EE:02", 3).confirmed)
        assertEquals(null, request("AA:BB:CC:DD:EE:03", 3).confirmed)
        assertEquals(true, request(paired, 3).confirmed)
        request(paired, BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION, 123456)

        val (device, passkey) = key.await()!!
        assertEquals(paired to PairingKey(123456), (device as BluetoothDevice2).getAddress() to passkey)
    }
}
