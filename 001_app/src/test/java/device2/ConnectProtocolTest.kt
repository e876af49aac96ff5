package device2

import app.accessory.AccessoryInfo
import app.p2p.messages.P2pMessenger
import connector2.AccessoryConnector
import datatrans.transport.AccessoryController
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectProtocolTest {
    private val accessory = AccessoryInfo("AA:BB:CC:DD:EE:FF", 0, 0).apply {
        accessoryId = AccessoryController.getInstance().nextAccessoryId()
        // A WLAN link as the transport layer keys it: transport type 8 in the port.
        port = 8
        transportType = UidType.DEFAULT.value
        protocolDeviceId = byteArrayOf(1, 2, 3)
        isConnected = true
    }

    @After
    fun tearDown() {
        AccessoryController.getInstance().removeAccessory(accessory.accessoryId)
    }

    @Test
    fun sendDataFindsTheLinkWhosePortIsTheProtocolsTransportTypeAndDropsIt() {
        AccessoryController.getInstance().addAccessory(accessory)
        val connector = AccessoryConnector()

        assertFalse(connector.sendData(byteArrayOf(1, 2, 3), ConnectProtocol.GATT, UidType.DEFAULT))
        assertTrue(connector.sendData(byteArrayOf(1, 2, 3), ConnectProtocol.WLAN_TCP, UidType.DEFAULT))
        shadowOf(P2pMessenger.getInstance().handler.looper).idle()

        assertNull(AccessoryController.getInstance().findAccessory(accessory.accessoryId))
    }
}
