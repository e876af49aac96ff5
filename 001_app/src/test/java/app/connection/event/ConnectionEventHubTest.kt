package app.connection.event

import android.bluetooth.BluetoothManager
import android.content.Context
import app.accessory.AccessoryInfo
import app.di3.ServiceContainer
import app.codec.CommonUtils
import moduledsl.buildConfig
import datatrans.transport.AccessoryController
import device2.ConnectConfig
import device2.ConnectProtocol
import device2.RetryMode
import device2.UidType
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionEventHubTest {
    private val opened = mutableListOf<Long>()

    @After
    fun tearDown() {
        ConnectionEventHub.connections.values.forEach { it.release() }
        ConnectionEventHub.connections.clear()
        opened.forEach { AccessoryController.getInstance().removeAccessory(it) }
        ServiceContainer.registry.container.definitions.remove(Context::class.java.name)
    }

    @Test
    fun opensTheClientsInsecureLinkAndReportsItAttached() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        shadowOf(context.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        val clientId = ConnectionEventHub.createClientId("client:1", "com.example.app")
        assertEquals(clientId, ConnectionEventHub.createClientId("client:1", "com.example.app"))
        val events = mutableListOf<Pair<Int, AccessoryInfo>>()
        ConnectionEventHub.connections.getValue(clientId).addListener(object : ConnectionEventListener {
            override fun onConnectionEvent(eventCode: Int, resultCode: Int, info: AccessoryInfo) {
                events += eventCode to info
            }
        })
        val config = ConnectConfig("00:11:22:AA:BB:CC", 64, "0a0b", byteArrayOf(7), RetryMode.DEFAULT, UidType.INSECURE, socketPort = 0x81)

        assertEquals(0, ConnectionEventHub.connectAccessory(clientId, config))
        shadowOf(ConnectionEventHub.lazyHandler.value.looper).idle()

        val (code, accessory) = events.single()
        opened += accessory.accessoryId
        assertEquals(114, code)
        assertTrue(accessory.isConnected && accessory.isInsecureChannel)
        assertEquals(64, accessory.port)
        assertEquals(UidType.INSECURE.value, accessory.transportType)
        assertArrayEquals(byteArrayOf(0x0a, 0x0b), accessory.protocolDeviceId)
        assertSame(accessory, AccessoryController.getInstance().getAccessoryInfo(64, UidType.INSECURE.value, "00:11:22:AA:BB:CC"))

        // A link the hub cannot open, and an unknown client, are refused at once.
        assertEquals(ConnectionEventHub.ERROR_NOT_SUPPORTED,
            ConnectionEventHub.connectAccessory(clientId, config.copy(transportType = ConnectProtocol.GATT.code)))
        assertEquals(ConnectionEventHub.ERROR_NOT_SUPPORTED, ConnectionEventHub.connectAccessory(clientId + 1, config))
    }
}
