package server

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.peldato.PeldaToApplication
import connection.connector.ConnectorType
import device.DeviceInfo2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import remote.RemoteDeviceInfo

/**
 * The rules by which the connection server turns a client's ConnectParams (requestConnection, startPair,
 * cancelPair) into the connect options: "RemoteDevice" extras name the device by RemoteDeviceInfo and an
 * "AuthMessage" extension's text becomes the serial number; other extras carry a DeviceInfo2 whose host
 * address is the temp id; only RTC_CONNECT is initiated over RTC, the rest over GATT.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DeviceConnectionServerImplTest {

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    private val client = InternalAgentClient.newBuilder().setAgentId("agent-1").setPkg("com.example.app").setPid(7).build()

    private fun params(type: ConnectType, extrasType: String, args: ByteString, auth: String?) =
        ConnectParams.newBuilder().setClient(client).setConnectType(type)
            .setExtras(ExtensionArgs.newBuilder().setType(extrasType).setArgs(args).build().toByteString())
            .apply {
                if (auth != null) setExtension(ExtensionArgs.newBuilder().setType("AuthMessage").setArgs(ByteString.copyFromUtf8(auth)))
            }.build()

    @Test
    fun remoteDeviceExtrasAndOtherExtrasGiveTheirOwnIdsAndConnectors() {
        val remote = RemoteDeviceInfo.newBuilder().setProtocolDeviceId("0A0B0C0D0E0F").setTempId("temp-9").build()
        val rtc = DeviceConnectionServerImpl.buildConnectRequest(
            params(ConnectType.RTC_CONNECT, "RemoteDevice", remote.toByteString(), "token-42")
        )
        assertEquals("0A0B0C0D0E0F", rtc.protocolDeviceId)
        assertEquals("temp-9", rtc.tempId)
        assertEquals("token-42", rtc.serialNumber)
        assertEquals(ConnectorType.RTC_CONNECT, rtc.initiateConnectorType)
        assertEquals(ConnectorType.RTC_CONNECT, rtc.connectorType)
        assertEquals("agent-1", rtc.agentClient.agentId)

        val device = DeviceInfo2.newBuilder().setProtocolDeviceId("112233445566").setHostAddress("10.0.0.2").build()
        val wlan = DeviceConnectionServerImpl.buildConnectRequest(
            params(ConnectType.WLAN, "Device", device.toByteString(), "token-43")
        )
        assertEquals("112233445566", wlan.protocolDeviceId)
        assertEquals("10.0.0.2", wlan.tempId)
        assertNull(wlan.serialNumber)
        assertEquals(ConnectorType.GATT, wlan.initiateConnectorType)
        assertEquals(ConnectorType.WLAN_TCP, wlan.connectorType)
        // No account is signed in, so no device's account hash can match it.
        assertFalse(wlan.isBleConnectable)
    }
}
