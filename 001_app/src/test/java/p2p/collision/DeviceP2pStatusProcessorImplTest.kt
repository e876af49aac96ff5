package p2p.collision

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import app.codec.CommonUtils
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * The connection service watches the system's P2P connection broadcast (posted on the event bus by
 * WifiP2pReceiver) and tells its users who holds P2P: a joined group is this program's own when it
 * recorded the use, else another app's; a dropped connection is idle again.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceP2pStatusProcessorImplTest {
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private val processor = DeviceP2pStatusProcessorImpl()

    @Before
    fun register() {
        val host: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.NET_MODULE, CommonUtils.buildConfig {
            single<Context> { host }
            single<EventBusRegistry> { EventBusRegistry(source) }
        }))
        processor.init()
    }

    @After
    fun restore() {
        processor.release()
        source.scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun connectionChanged(connected: Boolean) = Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).apply {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
            ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI_P2P, 0, true, state))
        // This device joined another's group as a client.
        putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, WifiP2pInfo().apply { groupFormed = connected })
    }

    /** This device owns a connected group of the given name, with or without a client. */
    private fun ownGroup(name: String, withClient: Boolean) = connectionChanged(true).apply {
        putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, WifiP2pInfo().apply { groupFormed = true; isGroupOwner = true })
        val group = WifiP2pGroup()
        WifiP2pGroup::class.java.getMethod("setNetworkName", String::class.java).invoke(group, name)
        if (withClient) {
            WifiP2pGroup::class.java.getMethod("addClient", WifiP2pDevice::class.java)
                .invoke(group, WifiP2pDevice().apply { deviceAddress = "02:11:22:33:44:55" })
        }
        putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, group)
    }

    private fun post(intent: Intent, expected: P2pState) = runBlocking {
        source.onError(SysEvent(SysEventTopic.P2pConnectionChanged, intent))
        withTimeout(10_000) { processor.status().first { it == expected } }
    }

    @Test
    fun aJoinedGroupIsOursOnlyWhenWeRecordedItsUse() {
        post(connectionChanged(true), P2pState.EXTERNAL_USED)
        post(connectionChanged(false), P2pState.IDLE)

        processor.recordInternalP2pUsing()
        post(connectionChanged(true), P2pState.INTERNAL_USED)
        post(connectionChanged(false), P2pState.IDLE)
        assertEquals(P2pState.IDLE, processor.status().value)
    }

    @Test
    fun anOwnedGroupIsUsedOnlyWithAClientAndOurFastConnectGroupCountsAsIdle() {
        post(ownGroup("DIRECT-ab-Pad", withClient = true), P2pState.EXTERNAL_USED)

        // Our own fast-connect group without a client is idle, and the recorded use is spent on it.
        processor.recordInternalP2pUsing()
        post(ownGroup("DIRECT-ab-fastCon", withClient = false), P2pState.IDLE)
        post(connectionChanged(true), P2pState.EXTERNAL_USED)

        post(ownGroup("DIRECT-ab-Pad", withClient = false), P2pState.IDLE)
    }
}
