package app.torrimex

import android.os.Looper
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import nfc.statistics.ShareState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class TorriMexManagerTest {

    @Test
    fun releasingTheShareTaskFreesThePairingFlagForTheNextTask() {
        val manager = TorriMexManager()
        // A task has claimed the flag, as processShareTask does when a tap starts pairing (that
        // needs a real device, so the claim is made on the flag itself).
        val pairing = TorriMexManager::class.java.getDeclaredField("pairing")
            .apply { isAccessible = true }.get(manager) as AtomicBoolean
        assertTrue(pairing.compareAndSet(false, true))
        assertTrue("a tap while pairing is reported as sharing", manager.isSupported())

        manager.releaseShareTask()
        shadowOf(Looper.getMainLooper()).idle()
        // Let release's statistics reset finish here rather than run on into another test.
        runBlocking { ShareState.scope.coroutineContext[Job]!!.children.toList().forEach { it.join() } }

        assertFalse("release clears the flag", manager.isSupported())
        assertTrue("the next task can claim it", pairing.compareAndSet(false, true))
    }
}
