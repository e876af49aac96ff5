package app.p2p

import android.content.Context
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pGroup
import app.wifip2p.P2pInfo
import callback.ConnectionCallback2
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sysevent.SysEvent
import sysevent.SysEventTopic
import java.lang.reflect.Proxy

/**
 * The Wi-Fi P2P group state that the P2P manager follows through its system events: a group it
 * asked for (status 1) is reported created once the connection change names it owner, its clients
 * are reported as they join and leave, and the other P2P events reach the manager only in the states
 * that they belong to.
 */
@RunWith(RobolectricTestRunner::class)
class P2pGroupTrackerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val calls = mutableListOf<String>()
    private val manager = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionCallback2::class.java)) { _, m, args ->
        val shown = args.orEmpty().map { when (it) {
            is P2pDeviceInfo -> it.deviceAddress
            is Boolean -> it.toString()
            else -> it?.javaClass?.simpleName ?: "null"
        } }
        calls.add((listOf(m.name) + shown).joinToString(" "))
        null
    } as ConnectionCallback2
    private val tracker = P2pGroupTracker(manager)

    @Before
    fun register() {
        // The connection state is kept in the app's preferences.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun group(vararg clients: String) = P2pGroup(WifiP2pGroup().apply {
        setIsGroupOwner(true)
        clients.forEach { addClient(WifiP2pDevice().apply { deviceAddress = it }) }
    })

    private val owner = P2pInfo(WifiP2pInfo().apply { isGroupOwner = true; groupFormed = true })

    @Test
    fun aRequestedGroupIsCreatedAndItsClientsFollowed() {
        tracker.updateStatus(1)
        tracker.onConnectionChanged(true, owner, group())
        assertEquals(4, tracker.status)
        assertEquals(listOf("onGroupCreated P2pInfo P2pGroup"), calls)

        calls.clear()
        tracker.onConnectionChanged(true, owner, group("02:00:00:00:00:0a"))
        tracker.onConnectionChanged(true, owner, group("02:00:00:00:00:0b"))
        assertEquals(
            listOf(
                "onClientChanged 02:00:00:00:00:0a true",
                "onClientChanged 02:00:00:00:00:0b true",
                "onClientChanged 02:00:00:00:00:0a false",
            ),
            calls
        )
        assertEquals(setOf("02:00:00:00:00:0b"), tracker.connectedPeers.keys)
    }

    @Test
    fun aRemovedClientIsReportedGoneAndTheOthersKept() {
        tracker.updateStatus(4)
        tracker.onConnectionChanged(true, owner, group("02:00:00:00:00:0a", "02:00:00:00:00:0b"))
        calls.clear()

        tracker.updateStatus(8)
        tracker.onConnectionChanged(false, owner, group("02:00:00:00:00:0b"))
        assertEquals(listOf("onClientChanged 02:00:00:00:00:0a false"), calls)
        assertEquals(setOf("02:00:00:00:00:0b"), tracker.connectedPeers.keys)
    }

    @Test
    fun p2pEventsReachTheManagerOnlyInTheirState() {
        val handler = P2pEventHandler(tracker)
        fun send(topic: SysEventTopic) = handler(SysEvent(topic, null))

        send(SysEventTopic.Topic122.instance)
        assertTrue(tracker.p2pEnabled)
        send(SysEventTopic.Topic121.instance)
        assertFalse(tracker.p2pEnabled)

        send(SysEventTopic.Topic120.instance)
        send(SysEventTopic.Topic123.instance)   // peers changed while not discovering (status 0)
        send(SysEventTopic.Topic118.instance)   // a failure while no connection is under way
        tracker.updateStatus(5)
        send(SysEventTopic.Topic123.instance)
        tracker.updateStatus(4)
        send(SysEventTopic.Topic118.instance)
        assertEquals(listOf("onPeersDiscoveryEnabled true", "onPeersListChanged null", "onConnectionFailure"), calls)
    }
}
