package app.p2p

import android.content.Context
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.task.TaskListener
import app.wifip2p.P2pGroup
import app.wifip2p.P2pInfo
import hotspot.listener.StateCallback
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p2p.collision.DelegatingP2pStatusProcessor
import sysevent.SysEventSource
import wifip2p.WifiP2pData

/**
 * The P2P manager's side of its group (its own P2pGroupTracker hands it the system's group
 * changes): the group it asked for is reported to the running task, a client that joins is told
 * to the task and recorded against the pending connection, and the record goes when it leaves.
 */
@RunWith(RobolectricTestRunner::class)
class PantaP2pManagerTest {
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()
    private lateinit var manager: PantaP2pManager

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { RuntimeEnvironment.getApplication() }
            single<StateCallback> { source }
            factory<EventBusRegistry> { EventBusRegistry(source) }
            single<DelegatingP2pStatusProcessor> { DelegatingP2pStatusProcessor(null) }
        }))
        manager = PantaP2pManager()
    }

    @After
    fun restore() {
        manager.scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private val owner = P2pInfo(WifiP2pInfo().apply {
        isGroupOwner = true
        groupFormed = true
        groupOwnerAddress = InetAddress.getByName("192.168.49.1")
    })

    private fun group(vararg clients: String) = P2pGroup(WifiP2pGroup().apply {
        setIsGroupOwner(true)
        setNetworkName("DIRECT-xy-pad")
        setPassphrase("p2p-pass")
        clients.forEach { addClient(WifiP2pDevice().apply { deviceAddress = it }) }
    })

    /**
     * Waits for the manager's handling of the events so far; its idle-group timer is left to run, and so is a
     * step that the program's own events (from earlier tests' broadcasts) keep waiting, after 5 s.
     */
    private fun settle() = runBlocking {
        withTimeoutOrNull(5_000) {
            manager.scope.coroutineContext[Job]!!.children.filter { it !== manager.cleanIdleGroupJob }.toList().joinAll()
        }
    }

    @Test
    fun aJoiningClientIsToldToTheTaskAndRecordedUntilItLeaves() {
        val groups = LinkedBlockingQueue<String>()
        val clients = LinkedBlockingQueue<String>()
        manager.callbacks = TaskListener(
            onDeviceConnected = { clients.put(it!!.deviceAddress) },
            onGroupOptionSuccess = { groups.put(it?.goHostName ?: "removed") },
        )
        manager.entity = WifiP2pData().apply { tag = "pc-1" }
        val tracker = manager.stateListener

        tracker.updateStatus(1)
        tracker.onConnectionChanged(true, owner, group())
        assertEquals("192.168.49.1", groups.poll(10, TimeUnit.SECONDS))

        tracker.onConnectionChanged(true, owner, group("02:00:00:00:00:0a"))
        assertEquals("02:00:00:00:00:0a", clients.poll(10, TimeUnit.SECONDS))
        settle()
        assertEquals(listOf("pc-1" to "02:00:00:00:00:0a"), manager.entities.map { it!!.tag to it.p2pMac })
        assertNull(manager.entity)

        tracker.onConnectionChanged(true, owner, group())
        settle()
        assertTrue(manager.entities.isEmpty())
    }

    @Test
    fun aCreatedGroupWhoseOwnerAddressIsNotKnownIsStillReported() {
        val groups = LinkedBlockingQueue<String>()
        manager.callbacks = TaskListener(onGroupOptionSuccess = { groups.put("${it!!.networkName} ${it.goHostName}") })
        manager.stateListener.updateStatus(1)
        manager.stateListener.onConnectionChanged(true, P2pInfo(WifiP2pInfo().apply { isGroupOwner = true; groupFormed = true }), group())
        assertEquals("DIRECT-xy-pad null", groups.poll(10, TimeUnit.SECONDS))
    }
}
