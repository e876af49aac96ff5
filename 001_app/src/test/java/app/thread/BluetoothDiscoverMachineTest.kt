package app.thread

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import app.contract.BluetoothDiscoverResult
import app.di3.ComponentBundle
import app.events.EventBusRegistry
import app.receiver.StatusRegistryTestBase
import bluetooth.discovery.BluetoothDiscovererAdapter
import com.oplus.peldato.PeldaToApplication
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Bluetooth host discovery (BleServiceDiscover's host finder): once started, the machine subscribes the found and
 * finished topics, which start the Bluetooth state receiver; a found device reaches the machine's listener with its
 * name, address and bond state, and the end of discovery takes the machine back to INACTIVE.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BluetoothDiscoverMachineTest : StatusRegistryTestBase() {

    // The states are shared by every machine, and each machine registers its transitions on them.
    private val savedTransitions = DefaultEnvStore.values().associateWith { HashMap(it.transitions) }

    override fun ComponentBundle.definitions() {
        single<EventBusRegistry> { EventBusRegistry(source) }
    }

    @After
    fun restoreTransitions() = savedTransitions.forEach { (state, transitions) ->
        state.transitions.clear()
        state.transitions.putAll(transitions)
    }

    /** The machine's state, read on its own thread once every transition triggered before has run. */
    private fun BluetoothDiscoverMachine.stateWhen(wanted: DefaultEnvStore): DefaultEnvStore = runBlocking {
        withTimeout(10_000) {
            var now = scope.async { state }.await()
            while (now != wanted) { yield(); now = scope.async { state }.await() }
            now
        }
    }

    @Test
    fun foundDevicesReachTheListenerUntilDiscoveryFinishes() {
        subscribe()
        val adapter = context.getSystemService(BluetoothManager::class.java).adapter
        adapter.enable()
        val watch = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(watch).setName("Watch")
        shadowOf(watch).setBondState(BluetoothDevice.BOND_BONDED)
        val found = LinkedBlockingQueue<BluetoothDiscoverResult>()
        val machine = BluetoothDiscoverMachine(BluetoothDiscovererAdapter())
        machine.listener = object : FoundListener {
            override fun onFound(device: BluetoothDiscoverResult) { found += device }
        }

        machine.trigger(StartRequest())
        assertEquals(DefaultEnvStore.ACTIVE, machine.stateWhen(DefaultEnvStore.ACTIVE))
        send(Intent(BluetoothDevice.ACTION_FOUND))
        send(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, watch))
        assertEquals(BluetoothDiscoverResult("Watch", "00:11:22:33:44:55", true), found.poll(10, TimeUnit.SECONDS))
        assertNull(found.poll(300, TimeUnit.MILLISECONDS))

        send(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        assertEquals(DefaultEnvStore.INACTIVE, machine.stateWhen(DefaultEnvStore.INACTIVE))
    }
}
