package app.jaltalor

import android.content.Context
import com.oplus.peldato.appcore.config.model.data.DbsTopicProfile
import com.oplus.peldato.appcore.config.model.data.DeviceAbilityProfile
import com.oplus.peldato.appcore.config.model.data.SupportAppProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An updated ONet RUS config, saved into its preferences as the updater saves it, is read back
 * whole by the store of the next start; an empty file gives the defaults.
 */
@RunWith(RobolectricTestRunner::class)
class RusConfigExtStoreTest {

    @Test
    fun aSavedConfigIsReadBackByAFreshStore() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("onet_rus_test", Context.MODE_PRIVATE)
        val topics = DbsTopicProfile("pkg.a").apply { pubTopics += "t1"; subTopics += "t2" }
        // Every number differs, so a value saved under one key and read under another shows.
        val saved = RusConfigExt(7, 1001L, 1002L, true, false, listOf(DeviceAbilityProfile(31, "relay", 12)),
            11, 12, 13, 14, listOf(SupportAppProfile(5, "app.x")), 1003L, 1004L,
            21, 22, 23, -24, -25, 26, 27, 28, -29, 30, 31, 32, -33, 34, 35, 36, mapOf("pkg.a" to topics))

        val empty = OnetRusStore(prefs).getConfig()
        assertEquals(0, empty.version)
        assertTrue(empty.isSupportAccountTLV)
        assertTrue(empty.deviceAbility.isEmpty() && empty.dbsTopicMap.isEmpty())

        prefs.edit().also(RusConfigExtSaver(saved)).commit()
        val read = OnetRusStore(prefs).getConfig()
        assertEquals(saved, read)
        assertEquals(listOf("t1"), read.dbsTopicMap["pkg.a"]!!.pubTopics.toList())
        assertEquals(listOf("t2"), read.dbsTopicMap["pkg.a"]!!.subTopics.toList())
    }
}
