package statistics

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The daily counts of data sent (100) and received (101) per profile and address. */
@RunWith(RobolectricTestRunner::class)
class DeviceDormantStatisticTest {

    @Test
    fun countsEachAddressOnceAndSavesTheSnapshot() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))

        DeviceDormantStatistic.recordProfileData(100, "file", "aa:bb")
        DeviceDormantStatistic.recordProfileData(101, "file", "aa:bb")
        DeviceDormantStatistic.recordProfileData(100, "file", "cc:dd")
        // An unknown transmit type adds the address without counting; an unknown profile is ignored.
        DeviceDormantStatistic.recordProfileData(7, "msg", "ee:ff")
        DeviceDormantStatistic.recordProfileData(100, "video", "aa:bb")

        val saved = context.getSharedPreferences("PeldaToDailyPreferences", Context.MODE_PRIVATE)
            .getString("profile_data_event", null)!!
        val snapshot = JSONObject(saved)
        val files = snapshot.getJSONArray("file")
        val counts = (0 until files.length()).map { files.getJSONObject(it) }
            .associate { it.getString("profileId") to (it.getInt("sendCount") to it.getInt("receiveCount")) }
        assertEquals(mapOf("aa:bb" to (1 to 1), "cc:dd" to (1 to 0)), counts)
        val msg = snapshot.getJSONArray("msg").getJSONObject(0)
        assertEquals(0, msg.getInt("sendCount") + msg.getInt("receiveCount"))
        assertFalse(snapshot.has("video"))
    }
}
