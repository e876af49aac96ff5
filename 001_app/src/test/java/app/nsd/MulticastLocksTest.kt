package app.nsd

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * NSD scanning and advertising each hold one Wi-Fi multicast lock while on: switching on twice
 * takes it once, so one switch-off lets it go.
 */
@RunWith(RobolectricTestRunner::class)
class MulticastLocksTest {

    @Test
    fun eachToggleHoldsItsLockOnceWhileOn() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        val toggles = listOf(MulticastLocks.scanLockToggle to MulticastLocks.scanLock,
            MulticastLocks.advertiseLockToggle to MulticastLocks.advertiseLock)

        for ((toggle, lock) in toggles) {
            toggle(false)
            assertTrue(toggle(true).isSuccess)
            assertTrue(toggle(true).isSuccess)
            assertTrue(lock.value!!.isHeld)
            assertTrue(toggle(false).isSuccess)
            assertFalse(lock.value!!.isHeld)
            assertTrue(toggle(false).isSuccess)
        }
    }
}
