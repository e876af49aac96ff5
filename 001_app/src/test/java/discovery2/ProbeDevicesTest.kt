package discovery2

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Bundle
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.ProbeDeviceParams
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.service.connection.PairedPeerDevice
import com.oplus.peldato.discovery.lanprovider.packet.AnnouncePacket
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import device.DeviceInfo3
import device.ProbeDeviceList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * A client's probeDevices through CoreService's Discovery scope probes each given device at its address with the LAN
 * discovery's TCP probe: a TV listening at 127.0.0.1 answers the query with its announce and the client hears it
 * found, by the name the announce gives; a watch at 127.0.0.2, where nothing listens, is not found.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ProbeDevicesTest {

    private val tv = ServerSocket(PROBE_PORT, 5, InetAddress.getByName("127.0.0.1"))

    @After
    fun stop() = tv.close()

    @Test
    fun aListeningDeviceIsFoundAndASilentOneIsNot() {
        val app = RuntimeEnvironment.getApplication()
        PairedPeerDevice.prepare(app)
        app.getSystemService(WifiManager::class.java).isWifiEnabled = true
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val service = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
        val client = InternalAgentClient.newBuilder().setAgentId("agent-probe").setChannelName("probe").setAppName("Probe")
            .setPkg("com.example.probe").setPid(Binder.getCallingPid()).setRole(Role.Seeker).build()
        val heard = LinkedBlockingQueue<AgentEvent>()
        service.request("registerAgents", "", client.toByteArray(), Bundle().apply {
            putString("scope", "Connection")
            putBoolean("is-async", true)
            putBinder("call_process_binder", object : IOuterIpcCallback.Stub() {
                override fun callback(method: String, data: ByteArray, bundle: Bundle?): Boolean {
                    AgentEvent.parseFrom(data).takeIf { it.type == AgentEvent.EventType.AGENT_FOUND }?.let(heard::add)
                    return true
                }
            }.asBinder())
        })
        // The TV answers a probe query with its announce, on the probe's connection.
        val queries = LinkedBlockingQueue<String>()
        thread(isDaemon = true) {
            runCatching {
                while (true) tv.accept().use { peer ->
                    queries.add(String(peer.getInputStream().readNBytes(5)))
                    val announce = AnnouncePacket(protocolDeviceId = byteArrayOf(-95, -94, -93, -92, -91, -90), accountDigest = "0a1b2c",
                        deviceType = 5, deviceName = "TV 5F").unpack().getOrThrow()
                    peer.getOutputStream().write(announce)
                    peer.getInputStream().read() // until the prober closes
                }
            }
        }
        fun device(id: String, type: Int, name: String, ip: String) = DeviceInfo3.newBuilder().setProtocolDeviceId(id)
            .setDeviceType(type).setDisplayName(name).setDeviceIp(ip).build().toByteString()
        val devices = ProbeDeviceList.newBuilder().addProbeDeviceList(device("b1b2b3b4b5b6", 1, "Watch", "127.0.0.2"))
            .addProbeDeviceList(device("a1a2a3a4a5a6", 5, "Living room TV", "127.0.0.1")).build()
        val params = ProbeDeviceParams.newBuilder().setClient(client)
            .setExtension(ExtensionArgs.newBuilder().setArgs(devices.toByteString())).build()

        val reply = SealedResult.parseFrom(service.request("probeDevices", "", params.toByteArray(),
            Bundle().apply { putString("scope", "Discovery") }))

        assertEquals(reply.message, ResultCode.SUCCESS, reply.resultCode)
        assertEquals("QUERY", queries.poll(20, TimeUnit.SECONDS))
        val found = heard.poll(20, TimeUnit.SECONDS)
        assertEquals("TV 5F", found?.displayName) // the name its announce gives
        assertTrue(heard.none { it.displayName == "Watch" })
    }

    private companion object {
        /** The port LAN discovery's TCP probe reaches a device on. */
        const val PROBE_PORT = 10150
    }
}
