package app.ophone.pairing

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Apple Watch cache: what it loads from its file, and that it forgets the main device only for that device. */
@RunWith(RobolectricTestRunner::class)
class AppleWatchCacheTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("apple_watch_cache", 0)

    @After
    fun clear() {
        prefs.edit().clear().commit()
    }

    @Test
    fun theMainDeviceIsForgottenOnlyForItself() {
        prefs.edit().putString("main_device", "AA11").putString("AA11_key_hash", "0102").putString("AA11_r1", "7").commit()
        val cache = AppleWatchCache(context)
        assertEquals("0102", cache.getKeyHash("AA11"))
        assertEquals(7, cache.getCachedInt("AA11"))

        cache.removeMainDevice("BB22")
        assertEquals("AA11", cache.getMainDevice())

        cache.removeMainDevice("AA11")
        assertNull(cache.getMainDevice())
        assertNull(AppleWatchCache(context).getMainDevice())
    }
}
