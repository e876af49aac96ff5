package app.beacon3

import accessory.AccessoryInfo
import accessory.AccessoryRole
import accessory.AccessoryStatus
import accessory.ScpAccessoryManager
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import beacon.pair.BeaconDisconnectListener
import beacon.pair.BeaconPairManager
import com.oplus.peldato.service.BeaconRequestDispatcherResolver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scp.ScpManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The "Beacon" service as the program's registry builds it: getting ready registers the beacon pair manager as
 * the SCP processor of the beacon pair address and adds the disconnect listener, which then reports the senseless
 * disconnection of the accessory a pairing left pending (and no other accessory's) to that pairing's callback.
 */
@RunWith(RobolectricTestRunner::class)
class BeaconRequestDispatcherTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedProcessors = HashMap(ScpManager.processors)
    private val savedListeners = ScpAccessoryManager.listeners.toSet()

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
        ScpManager.processors.clear()
        ScpManager.processors.putAll(savedProcessors)
        ScpAccessoryManager.listeners.retainAll(savedListeners)
        BeaconPairManager.pendingPair = null
    }

    @Test
    fun readyServiceRegistersThePairManagerAndReportsThePendingPairsDisconnect() {
        ServiceContainer.registry.loadComponents(listOf(ModuleRegistry.DATA_TRANS_MODULE))
        ScpManager.processors.values.removeAll { it === BeaconPairManager }
        ScpAccessoryManager.listeners.removeIf { it is BeaconDisconnectListener }
        val beacon = BeaconRequestDispatcherResolver.instance()
        assertEquals("Beacon", beacon.serviceName)

        assertTrue(runBlocking { beacon.awaitReady() })
        assertEquals(1, ScpManager.processors.values.count { it === BeaconPairManager })
        assertEquals(1, ScpAccessoryManager.listeners.count { it is BeaconDisconnectListener })

        val reported = mutableListOf<Triple<String, ByteArray, Int>>()
        val done = CountDownLatch(1)
        val remote = byteArrayOf(1, 2, 3, 4)
        fun accessory(type: AccessoryStatus) = AccessoryInfo(7L, "AA:BB:CC:DD:EE:FF", 1, type, AccessoryRole.CLIENT)
        BeaconPairManager.pendingPair = Triple(accessory(AccessoryStatus.BT_INSECURE_SENSELESS), remote) { address, id, code ->
            reported.add(Triple(address, id, code)); done.countDown()
        }
        // Another accessory's disconnect leaves the pending pair alone.
        ScpAccessoryManager.notifyAccessoryResult(false, AccessoryInfo(8L, "11:22:33:44:55:66", 1,
            AccessoryStatus.BT_INSECURE_SENSELESS, AccessoryRole.CLIENT), 2)
        ScpAccessoryManager.notifyAccessoryResult(false, accessory(AccessoryStatus.BT_INSECURE_SENSELESS), 3)
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(1, reported.size)
        assertEquals("AA:BB:CC:DD:EE:FF", reported[0].first)
        assertArrayEquals(remote, reported[0].second)
        assertEquals(3, reported[0].third)
    }
}
