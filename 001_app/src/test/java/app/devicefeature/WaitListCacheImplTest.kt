package app.devicefeature

import app.device6.WaitListCache as WaitListRegistry
import app.di3.ServiceContainer
import app.hex.bytesToHex
import com.oplus.peldato.PeldaToApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import peldato.config.RequestHolder

/**
 * The senseless connection's wait list, as the registry's RequestHolder hands it out: a device whose connect
 * failed with a retryable error (2, 12, 216) waits before the next attempt, longer each time it fails again
 * (5 s, 15 s, then doubling); other errors queue nothing, and a removed device may connect at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class WaitListCacheImplTest {

    private val device = byteArrayOf(0x0a, 0x1b, 0x2c)
    private val other = byteArrayOf(0x3d)
    private val savedLastAccess = WaitListRegistry.lastAccessTime

    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        for (id in listOf(bytesToHex(device), bytesToHex(other))) {
            WaitListRegistry.waitEvents.remove(id)
            WaitListRegistry.waitTimes.remove(id)
        }
        WaitListRegistry.lastAccessTime = savedLastAccess
    }

    private fun entry() = WaitListRegistry.waitEvents[bytesToHex(device)]!!.let { it.errorNum to it.waitTime }

    @Test
    fun retryableFailuresWaitLongerEachTime() {
        val waitList = ServiceContainer.registry.instances.resolve(RequestHolder::class.java)!!.value

        waitList.put(other, 7)
        assertFalse(waitList.isCached(other)!!)

        waitList.put(device, 2)
        assertTrue(waitList.isCached(device)!!)
        assertEquals(1 to 5_000L, entry())
        waitList.put(device, 216)
        assertEquals(2 to 15_000L, entry())
        waitList.put(device, 12)
        assertEquals(3 to 30_000L, entry())
        assertEquals(30_000L, WaitListRegistry.waitTimes[bytesToHex(device)])
        // Another kind of failure leaves the device's wait as it was.
        waitList.put(device, 7)
        assertEquals(3 to 30_000L, entry())

        waitList.remove(device)
        assertFalse(waitList.isCached(device)!!)
    }
}
