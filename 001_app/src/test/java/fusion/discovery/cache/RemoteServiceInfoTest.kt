package fusion.discovery.cache

import accessory.register.AccessoryManager
import advertise2.AdvertiserState
import advertise2.LanAdvertiser
import ancs.AncsClient
import android.app.ActivityManager
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import app.advertise.DeviceFoundListener
import app.contract.DiscoveryClient
import app.di3.ServiceContainer
import app.discovery.result.FusionLanDiscoveredResult
import app.fusion.FusionSession
import com.oplus.pantaconnect.discovery.entry.DiscoveryCoreFactoryImpl
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import app.listener2.ServiceResolvedListener
import app.peldato.cloud.NetRegisterCentral2
import app.psm.ConnectionHandle
import app.util.AnnotationHelper
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.agents.PairDeviceInfo
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.datatrans.dbs.DbsManager
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import connection.AgentClientUtils
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import databus.DataBusAgent
import datatrans.transport.AccessoryController
import deviceid.LocalDeviceId
import discovery.lan.LanDiscoveryTest.WifiSocket
import discovery.output.DiscoveredResultRouter
import discovery.output.ResultDispatcher
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import lan.AndroidMultiLanServer
import lan.AndroidTcpProbeServer
import lan.OplusWifiHolder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import pair.persistence.PairedDeviceRepository
import remote.RemoteDeviceInfo
import statistic.FusionProviderStatistic

/**
 * B, this program as it starts (CoreService, its discovery core and the fusion provider the core creates), asks for a
 * remote service's info (queryRemoteServiceInfo): its querying packet goes out on the LAN group, where A's LAN
 * advertiser hands it to A's fusion provider; A answers a service it publishes with an announcing packet on the data
 * bus's CSDP topic, which the bus carries over the engine's link to B's subscriber (ConnServiceSubscriber.instance),
 * whose listener is B's receiver; B's listener gets A's info. A query nobody answers ends empty after the timeout.
 * Both ends are this process, which has one subscriber, one router and one onet id (as the data bus test of
 * AgentConnectionTest): the link is to the device paired under this device's own id. On the test's Wi-Fi network
 * (LanDiscoveryTest's sockets) A is 127.0.0.1 and B 127.0.0.2.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class RemoteServiceInfoTest {

    private lateinit var service: IOuterIpcInterface
    private lateinit var core: FusionSession
    private lateinit var b: FusionProvider
    private lateinit var a: FusionProvider
    private val local by lazy { LocalDeviceId.getProtocolDeviceId() }
    private val seeker = InternalAgentClient.newBuilder().setAgentId("agent-seeker").setChannelName("files")
        .setAppName("com.example.seeker").setPkg("com.example.seeker").setPid(Binder.getCallingPid()).setRole(Role.Seeker).build()
    private val paired get() = ServiceContainer.scope.registry.resolve(PairedDeviceRepository::class.java) as PairedDeviceRepository
    private val engine get() = (ServiceContainer.scope.registry.resolve(ConnectionHandle::class.java) as ConnectionHandle).engine!!

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        // The data bus serves this program's package, the process's.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), arrayOf(app.packageName))))
        // The service's transport starts in the background and registers its data bus agents, then sets the auth
        // checker: cleared here, so that link() can wait for this start's registration.
        AnnotationHelper.authChecker = null
        service = IOuterIpcInterface.Stub.asInterface(Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent()))
        // The discovery core as the program builds it: its connection advertiser and discoverer and the process's
        // fusion provider on the one subscriber. This process built one already, on a bus that earlier tests may have
        // cleared: the subscriber is released first (as a core's release does), so this core subscribes it afresh.
        ConnServiceSubscriber.instance.start()
        core = DiscoveryCoreFactoryImpl().build()
        assertTrue(runBlocking { core.awaitReady() })
        b = FusionProvider.instance!!
        // A: a fusion provider on the same subscriber, not created (its receiver takes A's packets from the LAN).
        a = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, AncsClient(0))
    }

    @After
    fun restore() {
        a.scope.cancel()
        runBlocking { a.ancsClient.stateMachine.scope.coroutineContext.job.cancelAndJoin() }
        // The link ends as a client closes it, so that the bus's router hears of its end (a later link to the same
        // device is told to the bus, and its topics synced, only as a new one).
        service.request("closeConnection", local.deviceIdHex, seeker.toByteArray(), scope(false))
        val deadline = System.currentTimeMillis() + 10_000
        while (routed() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        runBlocking(Dispatchers.IO) { paired.removePairedDevice(local.deviceIdHex) }
        engine.reset()
        AccessoryController.getInstance().getConnectedAccessories(-1).forEach {
            AccessoryController.getInstance().removeAccessory(it.accessoryId)
        }
        (ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java) as ConnectionCoordinatorProxy)
            .unregisterAgent(AgentClientUtils.fromInternal(seeker))
        DbsManager.SingletonHolder.instance.remoteSubscriberMap.clear()
    }

    private fun scope(async: Boolean) = Bundle().apply {
        putString("scope", "Connection")
        putBoolean("is-async", async)
        putBinder("call_process_binder", object : IOuterIpcCallback.Stub() {
            override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true
        }.asBinder())
    }

    /** Whether the bus's router knows a link to this device's id. */
    private fun routed() = DbrClientManager.InstanceHolder.INSTANCE.listRoutes().any { it.equals(local.deviceIdHex, ignoreCase = true) }

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "no $what in 20 s" }
            Thread.sleep(20)
        }
    }

    /**
     * The link between the two, as a client makes it: its seeker agent's channel-only connection over WLAN to the
     * device paired under this device's id at 127.0.0.1, whose accepting end is this program's; the bus then learns
     * the peer's CSDP subscriber.
     */
    private fun link() {
        val agents = AccessoryManager.getInstance().serviceRepo
        service.request("registerAgents", "", seeker.toByteArray(), scope(true))
        waitFor("the seeker's agent") { agents.getRegisteredServices(seeker.pkg).isNotEmpty() }
        val peer = PairDeviceInfo.newBuilder().setRemoteDeviceId(ByteString.copyFrom(local.deviceId))
            .setAddress("127.0.0.1").setConnectorType(ConnectType.WLAN).build()
        service.request("compatScpSavePairDevice", "", peer.toByteArray(), scope(false))
        waitFor("the pairing") { runBlocking(Dispatchers.IO) { paired.getPairedDevice(local.deviceIdHex) } != null }
        // Earlier starts left their data bus agents registered; they are registered afresh, as in a new process, once
        // this start has registered its own (a later registration of the start would take the agents' ids).
        waitFor("the transport's start") { AnnotationHelper.authChecker != null }
        runBlocking(Dispatchers.IO) {
            agents.collectServices(agents.getAllServices().filter { it.profileId == "app:unite.oplus.onet" }, true)
            DataBusAgent.init()
        }
        // An earlier link's end reaches the bus's router late: the new link comes once the router knows it gone.
        waitFor("the router's earlier link to end") { !routed() }
        engine.acceptConnection()
        val remote = RemoteDeviceInfo.newBuilder().setProtocolDeviceId(local.deviceIdHex).setTempId("127.0.0.1").build()
        val params = ConnectParams.newBuilder().setClient(seeker).setConnectType(ConnectType.WLAN)
            .setOpenConnectionMode(OpenConnectionMode.CONNECT_CHANNEL_ONLY)
            .setExtras(ExtensionArgs.newBuilder().setType("RemoteDevice").setArgs(remote.toByteString()).build().toByteString())
            .build()
        val reply = SealedResult.parseFrom(service.request("requestConnection", "", params.toByteArray(), scope(false)))
        assertEquals(reply.toString(), ResultCode.SUCCESS, reply.resultCode)
        waitFor("the peer's CSDP subscriber") {
            DbsManager.SingletonHolder.instance.remoteSubscriberMap.values.any { topics -> topics.any { it.name == "CSDP" } }
        }
    }

    /** A publishing bars.alpha on 127.0.0.1, B (the program) on 127.0.0.2, linked if [linked]; B's answers go to the queue. */
    private fun bAsks(serviceId: String, answers: LinkedBlockingQueue<ServiceInfo>, linked: Boolean = true) {
        val network = mutableListOf<WifiSocket>()
        // A: its LAN advertiser on its server's Wi-Fi socket, the fusion packets handed to its fusion provider, as the
        // discovery core joins them.
        val server = AndroidMultiLanServer()
        val router = DiscoveredResultRouter().apply { dispatchers[FusionLanDiscoveredResult::class] = ResultDispatcher(a, 0) }
        val advertiser = LanAdvertiser(server, AndroidTcpProbeServer(), AdvertiserState(server, OplusWifiHolder()), router, NetRegisterCentral2(server))
        server.listener = advertiser
        server.wlanServer.set(WifiSocket("127.0.0.1", 10150, network).apply { start(advertiser) })
        a.startPublish(DiscoveryClient("a"), ServiceInfo("bars.alpha", byteArrayOf(1, 2, 3)), ServicePublishOptions(),
            object : DeviceFoundListener { override fun onDeviceFound(name: String, deviceId: String) {} })
        // B: the program's LAN server on its Wi-Fi socket.
        (b.lanChannel as AndroidMultiLanServer).wlanServer.set(WifiSocket("127.0.0.2", 10150, network))
        if (linked) link()
        core.queryRemoteServiceInfo(serviceId, object : ServiceResolvedListener {
            override fun onServiceResolved(serviceType: String, serviceInfo: ServiceInfo) { answers += serviceInfo }
        })
    }

    @Test
    fun bsQueryAnswersAsPublishedService() {
        val answers = LinkedBlockingQueue<ServiceInfo>()
        bAsks("bars.alpha", answers)

        val info = answers.poll(20, TimeUnit.SECONDS)!!
        assertEquals("bars.alpha", info.serviceId)
        assertArrayEquals(byteArrayOf(1, 2, 3), info.serviceData)
    }

    @Test
    fun aQueryNobodyAnswersEndsEmptyAfterTheTimeout() {
        val answers = LinkedBlockingQueue<ServiceInfo>()
        val start = System.currentTimeMillis()
        bAsks("bars.none", answers, linked = false)

        assertEquals("", answers.poll(FusionProviderStatistic.TIMEOUT_MS + 20_000, TimeUnit.MILLISECONDS)!!.serviceId)
        assertTrue(System.currentTimeMillis() - start >= FusionProviderStatistic.TIMEOUT_MS)
    }

    /** A query for a service this device publishes is answered at once (no peer hears the device's own answer). */
    @Test
    fun aQueryForItsOwnPublishedServiceIsAnsweredAtOnce() {
        val options = ServicePublishOptions()
        core.publish(DiscoveryClient("b"), ServiceInfo("bars.own", byteArrayOf(4, 5)), options,
            object : DeviceFoundListener { override fun onDeviceFound(name: String, deviceId: String) {} })
        val answers = LinkedBlockingQueue<ServiceInfo>()
        try {
            core.queryRemoteServiceInfo("bars.own", object : ServiceResolvedListener {
                override fun onServiceResolved(serviceType: String, serviceInfo: ServiceInfo) { answers += serviceInfo }
            })

            val info = answers.poll(1, TimeUnit.SECONDS)!!
            assertEquals("bars.own", info.serviceId)
            assertArrayEquals(byteArrayOf(4, 5), info.serviceData)
        } finally {
            b.stopPublish("bars.own", options.publishType.name)
        }
    }
}
