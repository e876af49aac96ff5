package accessory.register

import androidx.room.DeferredCall
import app.accessory.AccessoryInfo
import app.framework.FrameworkServiceDescription
import app.peer.ServiceType
import datatrans.transport.AccessoryController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import thread.ThreadManager

/**
 * Registering a service and then removing the package's services (DeferredCall case 7, as the program runs it) each
 * open a sync attempt for a connected accessory; the daemon's SyncPostTask then closes it and gives the
 * accessory the current service list.
 */
@RunWith(RobolectricTestRunner::class)
class AccessoryManagerTest {

    private val accessoryId = 4242L
    private val manager = AccessoryManager.getInstance()

    @After
    fun reset() {
        shadowOf(ThreadManager.getInstance().getLooper("daemon")).unPause()
        AccessoryController.getInstance().removeAccessory(accessoryId)
        synchronized(AccessoryManager.capabilityDiscoveryAttemptsMap) { AccessoryManager.capabilityDiscoveryAttemptsMap.clear() }
        manager.serviceRepo.descriptionCache.services.clear()
        manager.serviceRepo.descriptionCache.usedUids.clear()
    }

    /** The registry reaches the database, which Room refuses on the main thread; the call runs on its own thread. */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        val thread = Thread { result = runCatching(block) }
        thread.start()
        thread.join()
        return result!!.getOrThrow()
    }

    @Test
    fun registerThenRemoveRecordsSyncAttemptsForAConnectedAccessory() {
        val daemon = shadowOf(ThreadManager.getInstance().createLooper("daemon")!!)
        daemon.pause()
        val accessory = AccessoryInfo("AA:BB:CC:DD:EE:FF", 0xFF, 0).apply {
            accessoryId = this@AccessoryManagerTest.accessoryId
            isConnected = true
        }
        AccessoryController.getInstance().addAccessory(accessory)
        val service = FrameworkServiceDescription(
            appName = "com.example.app", connectivityFlags = 1, agentId = 777, profileId = "/p/x",
            role = 1, connectMode = ServiceType.DYNAMIC
        )

        assertNotNull(offMain { manager.registerService(service) })
        assertEquals(1, AccessoryManager.capabilityDiscoveryAttemptsMap[accessoryId])

        offMain { DeferredCall(7, manager, "com.example.app").run() }
        assertNull(manager.findLocalServiceRecord(777))
        assertEquals(2, AccessoryManager.capabilityDiscoveryAttemptsMap[accessoryId])

        // The queued sync ends the attempt and hands the accessory the (now empty) local list.
        accessory.serviceList = arrayListOf(service)
        daemon.idle()
        assertFalse(AccessoryManager.capabilityDiscoveryAttemptsMap.containsKey(accessoryId))
        assertTrue(accessory.serviceList.isEmpty())
    }
}
