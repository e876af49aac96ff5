package accessory

import error.CardPayload
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * An SCP accessory link's wait for its accessory (what the accessory connect task and the insecure connector do):
 * the waiter hears the next connect or disconnect result of that address and link type once, whatever the address's
 * case; results of other accessories pass it by, and a disconnect answers it with AccessoryDisconnectedException.
 * A frame received on the link reaches the accessory's payload receivers as the payload holds it.
 */
@RunWith(RobolectricTestRunner::class)
class ScpAccessoryManagerTest {

    private fun accessory(address: String, type: AccessoryStatus = AccessoryStatus.BT_INSECURE_ORIGIN) =
        AccessoryInfo(61L, address, 1, type, AccessoryRole.CLIENT)

    @Test
    fun aWaiterHearsTheNextResultOfItsAccessoryOnce() {
        val heard = LinkedBlockingQueue<Result<AccessoryInfo>>()
        ScpAccessoryManager.listenScpAccessory("aa:bb:cc:dd:ee:61", AccessoryStatus.BT_INSECURE_ORIGIN) { heard.put(it) }

        // Another address, or the same address over another link type, is not its accessory.
        ScpAccessoryManager.notifyAccessoryResult(true, accessory("AA:BB:CC:DD:EE:62"), 257)
        ScpAccessoryManager.notifyAccessoryResult(true, accessory("AA:BB:CC:DD:EE:61", AccessoryStatus.BT_ORIGIN), 257)
        val connected = accessory("AA:BB:CC:DD:EE:61")
        ScpAccessoryManager.notifyAccessoryResult(true, connected, 257)
        assertSame(connected, heard.poll(10, TimeUnit.SECONDS)!!.getOrThrow())

        // Once answered, the waiter is gone; a new one hears the disconnect as a failure.
        val second = CountDownLatch(1)
        var failure: Throwable? = null
        ScpAccessoryManager.listenScpAccessory("AA:BB:CC:DD:EE:61", AccessoryStatus.BT_INSECURE_ORIGIN) {
            failure = it.exceptionOrNull(); second.countDown()
        }
        ScpAccessoryManager.notifyAccessoryResult(false, connected, 3)
        assertTrue(second.await(10, TimeUnit.SECONDS))
        assertTrue(failure is AccessoryDisconnectedException)
        assertEquals(0, heard.size)
    }

    @Test
    fun aFrameReceivedOnTheLinkReachesItsReceiversWholeFromItsOffset() {
        val connected = AccessoryInfo(63L, "AA:BB:CC:DD:EE:63", 1, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.CLIENT)
        ScpAccessoryManager.addAccessory(connected)
        val heard = LinkedBlockingQueue<ByteArray>()
        ScpAccessoryManager.registerPayloadReceiver(63L, object : PayloadReceiver {
            override fun onPayloadReceive(payload: ByteArray) = heard.put(payload)
        })
        // Two header bytes stand before the frame's three bytes.
        val payload = CardPayload(byteArrayOf(7, 7, 1, 2, 3), 5).apply { skip(2); setLength(3) }
        try {
            ScpAccessoryListener(app.accessory.AccessoryInfo("AA:BB:CC:DD:EE:63", 2, 0)).onReceive(0, 63L, payload)
            assertArrayEquals(byteArrayOf(1, 2, 3), heard.poll(10, TimeUnit.SECONDS))
        } finally {
            ScpAccessoryManager.unregisterAccessory(63L)
        }
    }
}
