package app.launch

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A wakeup's bound service is released once its delay has passed; binding the same key again
 * releases the earlier connection at once and cancels its pending release.
 */
@RunWith(RobolectricTestRunner::class)
class UnbindDelayTaskTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val intent = Intent().setComponent(ComponentName("com.example.app", "com.example.app.WakeService"))

    @After
    fun release() {
        LauncherRegistry.unbind("unbind-delay-now")
        LauncherRegistry.unbind("unbind-delay-later")
    }

    private fun unbound() = shadowOf(app).unboundServiceConnections

    @Test
    fun theServiceIsReleasedAfterItsDelayAndARebindReplacesThePendingRelease() {
        val now = ComponentLauncher("unbind-delay-now", 0, app)
        assertTrue(LauncherRegistry.bind(intent, now))
        val deadline = System.currentTimeMillis() + 5_000
        while (now !in unbound() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(now in unbound())

        val first = ComponentLauncher("unbind-delay-later", 60_000, app)
        val second = ComponentLauncher("unbind-delay-later", 60_000, app)
        assertTrue(LauncherRegistry.bind(intent, first))
        assertTrue(LauncherRegistry.bind(intent, second))
        assertEquals(listOf(now, first), unbound().filter { it === now || it === first || it === second })
    }
}
