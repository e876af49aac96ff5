package app.senseless

import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The time of the last senseless connection, written as the connection ends and read to lift the advertising limit. */
@RunWith(RobolectricTestRunner::class)
class SenselessConnectionTimeStoreTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("senseless_connected_time_record", Context.MODE_PRIVATE)
    private val store = SenselessConnectionTimeStore(prefs)

    private fun connectedAgo(ms: Long) = prefs.edit().also { ConnectedTimeWriter(System.currentTimeMillis() - ms)(it) }.apply()

    @Test
    fun aConnectionCountsForSevenDays() {
        assertFalse(store.isConnectedWithinWeek())

        connectedAgo(60_000)
        assertTrue(store.isConnectedWithinWeek())

        connectedAgo(8L * 24 * 3600 * 1000)
        assertFalse(store.isConnectedWithinWeek())
    }
}
