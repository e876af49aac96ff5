package app.connection.server

import accessory.AccessoryInfo
import accessory.AccessoryRole
import accessory.AccessoryStatus
import accessory.ScpAccessoryManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.CompatScpConnectParam
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionInfo2
import connection.ConnectionRequestDispatcherImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import scp.ScpManager

/**
 * The connection service's requestCompatScpConnect request: over an insecure SPP link that is already up to the
 * accessory, the reply names the accessory's address and the id of the SCP connection made for the agent; a request
 * without an agent address is refused with an error and opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CompatScpConnectProcessorTest {

    private val accessory = AccessoryInfo(8317L, "aa:bb:cc:dd:83:17", 1, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.CLIENT)

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // As a device does, the Wi-Fi manager reports DHCP info: the WLAN refresh reads its gateway.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        ScpAccessoryManager.addAccessory(accessory)
    }

    @After
    fun restore() {
        ScpManager.connectionsByAccId.remove(accessory.accessoryId)
        ScpAccessoryManager.unregisterAccessory(accessory.accessoryId)
    }

    private fun connect(agentAddress: ByteArray): SealedResult {
        val param = CompatScpConnectParam.newBuilder().setAddress("AA:BB:CC:DD:83:17").setConnectType(ConnectType.SPP_INSECURE)
            .setAgentAddress(ByteString.copyFrom(agentAddress)).setDeviceType(1).build()
        return SealedResult.parseFrom(ConnectionRequestDispatcherImpl()
            .dispatchSync("requestCompatScpConnect", "com.example.watch", param.toByteArray()))
    }

    @Test
    fun theAgentGetsAnScpConnectionOverTheLinkAndWithoutAnAddressAnError() {
        val reply = connect(byteArrayOf(0x31, 0x17))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        val info = ConnectionInfo2.parseFrom(reply.data)
        assertEquals("AA:BB:CC:DD:83:17", info.address)
        assertEquals(info.connectionId, ScpManager.connectionsByAccId[accessory.accessoryId]!!.single().first.connectionId)

        val refused = connect(ByteArray(0))
        assertEquals(ResultCode.ERROR, refused.resultCode)
        assertNotEquals(0, refused.errorCode)
        assertEquals(1, ScpManager.connectionsByAccId[accessory.accessoryId]!!.size)
    }
}
