package lan2

import android.provider.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The self-cure watch the LAN connect manager starts: each change of the Wi-Fi self-cure setting reaches the
 * manager's listener as (old, new) state, the first from -1; a change to the same state, or a change of another
 * setting, tells nothing.
 */
@RunWith(RobolectricTestRunner::class)
class SelfCureObserverTest {

    private val observer = SelfCureObserver()

    @After
    fun stop() {
        observer.handler.looper.quitSafely()
    }

    @Test
    fun tellsEachChangeOfTheSelfCureState() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val told = mutableListOf<Pair<Int, Int>>()
        observer.resolver = resolver
        observer.statusListener = object : DualIntCallback {
            override fun onChange(first: Int, second: Int) { told += first to second }
        }
        fun selfCure(state: Int) {
            Settings.Global.putInt(resolver, "wireless.selfcure.self_cure_state", state)
            observer.settingsObserver.onChange(false, observer.uri)
        }

        selfCure(1)
        selfCure(1)
        selfCure(0)
        Settings.Global.putInt(resolver, "wireless.selfcure.self_cure_state", 1)
        observer.settingsObserver.onChange(false, Settings.Global.getUriFor("airplane_mode_on"))

        assertEquals(listOf(-1 to 1, 1 to 0), told)
    }
}
