package app.connection.server

import accessory.AccessoryInfo
import accessory.AccessoryRole
import accessory.AccessoryStatus
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import app.dispatch.StreamRequestHandler
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.CompatScpAgent
import com.oplus.pantaconnect.agents.InternalCompatScpRemoteConnection
import com.oplus.pantaconnect.agents.WakeupParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import scp.BasicServiceHeader
import scp.ProtocolPacketParser
import scp.ScpManager

/**
 * A client registers a compat SCP processor with wake-up parameters and then its process dies: the accessory's
 * next packet to the agent address wakes the client's service with the connection the packet opened, instead of
 * going to the dead process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CompatScpWakeupTest {

    private val agentAddress = byteArrayOf(5, 2, 5, 2)
    private val accessory = AccessoryInfo(52L, "aa:bb:cc:dd:ee:52", 1, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.CLIENT)

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // As a device does, the Wi-Fi manager reports DHCP info: the WLAN refresh reads its gateway.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
    }

    @After
    fun restore() {
        ScpManager.setMode(5252)
        ScpManager.wakeUpInfos.clear()
        ScpManager.connectionsByAccId.remove(accessory.accessoryId)
    }

    @Test
    fun aDeadClientIsWokenByItsNextPacket() {
        val dispatcher = ConnectionRequestDispatcherImpl()
        val request = CompatScpAgent.newBuilder().setAgentAddress(ByteString.copyFrom(agentAddress)).setPid(5252)
            .setWakeUpParams(WakeupParams.newBuilder().setComponentType(1).setPkg("com.example.scp").setAction("com.example.scp.WAKE"))
            .build()
        val handler = dispatcher.handlers.single { it.method == "registerCompatScpProcessor" } as StreamRequestHandler
        val told = mutableListOf<String>()
        val reply = runBlocking(Dispatchers.IO) { handler.handleStreamRequest("client", request.toByteArray()) { key, _ -> told.add(key!!); false } }
        assertEquals(ResultCode.SUCCESS, SealedResult.parseFrom(reply as ByteArray).resultCode)

        dispatcher.setStatus(5252)
        ScpManager.dispatchProtocolPacket(accessory, ProtocolPacketParser.parseProtocolPacket(
            BasicServiceHeader(1, 1, 3, null, agentAddress, 0, 0, 2).encode() + byteArrayOf(0x44, 0x55)))

        assertEquals(emptyList<String>(), told)
        // The application's own start may have started other services before: the client's is looked for.
        val shadow = Shadows.shadowOf(RuntimeEnvironment.getApplication())
        val woken = generateSequence { shadow.nextStartedService }.firstOrNull { it.`package` == "com.example.scp" }
        assertNotNull(woken)
        assertEquals("com.example.scp.WAKE", woken!!.action)
        val connection = InternalCompatScpRemoteConnection.parseFrom(woken.getByteArrayExtra("wakeCompatScpProcessor"))
        assertEquals("AA:BB:CC:DD:EE:52", connection.deviceAddress)
        assertArrayEquals(agentAddress, connection.agentAddress.toByteArray())
    }
}
