package com.oplus.peldato.pair.db

import androidx.room.Room
import app.veldano.KscEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The shared-key store: one key per device and alias (a second save replaces the first), listed
 * oldest first and read back as device identities, and removed by alias or by device.
 */
@RunWith(RobolectricTestRunner::class)
class KscDatabaseTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), KscDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun keysAreKeptOncePerDeviceAndAliasOldestFirstAndRemoved() {
        val dao = db.kscInfoDao
        dao.insert(KscEntity(0, 20, "dev-a", "alias-1", "k1", "iv1"))
        dao.insert(KscEntity(0, 10, "dev-a", "alias-2", "k2", "iv2"))
        dao.insert(KscEntity(0, 5, "dev-b", "alias-1", "k3", "iv3"))
        dao.insert(KscEntity(0, 30, "dev-a", "alias-1", "k4", "iv4"))

        assertEquals(listOf("alias-2" to "k2", "alias-1" to "k4"), dao.getByDeviceId("dev-a").map { it.alias to it.ksc })
        assertEquals(listOf("dev-b", "dev-a", "dev-a"), dao.getAll().map { it.getProtocolDeviceId() })
        assertEquals("iv4", dao.getByDeviceIdAndAlias("dev-a", "alias-1").single().iv)

        dao.deleteByDeviceIdAndAlias("dev-a", "alias-2")
        assertEquals(listOf("alias-1"), dao.getByDeviceId("dev-a").map { it.getDeviceName() })
        dao.delete("dev-a")
        assertEquals(listOf("dev-b"), dao.getAll().map { it.deviceId })
    }
}
