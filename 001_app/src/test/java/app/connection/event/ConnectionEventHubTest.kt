package app.connection.event

import device2.ConnectConfig
import device2.ConnectProtocol
import device2.RetryMode
import device2.UidType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectionEventHubTest {
    @After
    fun tearDown() {
        ConnectionEventHub.connections.values.forEach { it.release() }
        ConnectionEventHub.connections.clear()
    }

    /**
     * A client keeps its one id; a link the hub cannot open, and an unknown client, are refused at once (the hub's
     * L2CAP, RFCOMM and WLAN links are opened through the connection engine: InsecureL2capLinkTest, AgentSppConnectionTest).
     */
    @Test
    fun refusesALinkItCannotOpenAndAnUnknownClient() {
        val clientId = ConnectionEventHub.createClientId("client:1", "com.example.app")
        assertEquals(clientId, ConnectionEventHub.createClientId("client:1", "com.example.app"))
        val config = ConnectConfig("00:11:22:AA:BB:CC", ConnectProtocol.GATT.code, "0a0b", byteArrayOf(7), RetryMode.DEFAULT, UidType.INSECURE, socketPort = 0x81)

        assertEquals(ConnectionEventHub.ERROR_NOT_SUPPORTED, ConnectionEventHub.connectAccessory(clientId, config))
        assertEquals(ConnectionEventHub.ERROR_NOT_SUPPORTED, ConnectionEventHub.connectAccessory(clientId + 1, config.copy(transportType = 64)))
    }
}
