package com.oplus.peldato.pair.db

import androidx.room.Room
import app.veldano.PairedDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The pairing database's paired-device table: one row per device id, the LAN BSSID lists kept through the type converters. */
@RunWith(RobolectricTestRunner::class)
class CaltaVoDatabaseTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CaltaVoDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    private fun device(id: String, major: Int, bssids: List<String>) = PairedDevice().apply {
        deviceId = id
        this.major = major
        lanBssids = bssids
    }

    @Test
    fun aPairedDeviceIsStoredReplacedByIdAndDeleted() {
        val dao = db.sdpDataDao
        dao.insert(device("dev-a", 1, listOf("aa:bb", "cc:dd")))
        dao.insert(device("dev-b", 2, emptyList()))
        dao.insert(device("dev-a", 3, listOf("ee:ff")))

        val a = dao.findByDeviceId("dev-a")
        assertEquals(3, a.major)
        assertEquals(listOf("ee:ff"), a.lanBssids)
        assertEquals(setOf("dev-a", "dev-b"), dao.all.map { it.deviceId }.toSet())
        assertEquals(1, dao.deleteByDeviceId("dev-a"))
        assertNull(dao.findByDeviceId("dev-a"))
    }
}
