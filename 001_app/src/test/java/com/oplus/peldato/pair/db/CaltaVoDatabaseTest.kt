package com.oplus.peldato.pair.db

import androidx.room.Room
import app.veldano.DeviceIdFilter
import app.veldano.EncryptedAccountInfo
import app.veldano.PairedDevice
import app.veldano.VeldaNoData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The pairing database: the paired-device table (one row per device id, the LAN BSSID lists kept
 * through the type converters), the account-key and SP-device-id tables whose oldest rows are
 * dropped by key and role, and the LAN service data kept once per remote and SP device id.
 */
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

    @Test
    fun accountKeysAndSpDeviceIdsAreDeletedOnlyForTheirRole() {
        val accounts = db.pairedDeviceDao
        fun account(key: String, role: Int) = EncryptedAccountInfo().apply { encryptedAccountKey = key; this.role = role }
        accounts.insert(account("k1", 0), account("k1", 1), account("k2", 0))
        assertEquals(1, accounts.deleteByAccountAndRole(0, "k1"))
        assertEquals(setOf("k1" to 1, "k2" to 0), accounts.all.map { it.encryptedAccountKey to it.role }.toSet())

        val filters = db.kscInfoDao
        fun filter(sp: String, role: Int) = DeviceIdFilter().apply { spDeviceId = sp; remoteDeviceId = "r"; this.role = role }
        filters.insert(filter("0a0b", 0), filter("0a0b", 1), filter("0c0d", 1))
        assertEquals(1, filters.deleteByRoleAndSpDeviceId(1, "0a0b"))
        assertEquals(setOf("0a0b" to 0, "0c0d" to 1), filters.all.map { it.spDeviceId to it.role }.toSet())
    }

    @Test
    fun lanServiceDataIsReplacedPerDevicePairAndDeletedByItsHmac() {
        val dao = db.deviceAttestationDao
        fun data(remote: Int, sp: Int, ip: String) = VeldaNoData().apply {
            remoteDeviceIdEncrypted = byteArrayOf(remote.toByte())
            spDeviceIdEncrypted = byteArrayOf(sp.toByte())
            spDeviceIdHmac = byteArrayOf(sp.toByte(), 0x7f)
            ipAddress = ip
        }
        dao.insert(data(1, 1, "10.0.0.1"))
        dao.insert(data(2, 1, "10.0.0.2"))
        dao.insert(data(1, 1, "10.0.0.3"))
        assertEquals(setOf("10.0.0.2", "10.0.0.3"), dao.all.map { it.ipAddress }.toSet())

        assertEquals(2, dao.deleteByHmac(byteArrayOf(1, 0x7f)))
        assertEquals(0, dao.all.size)
    }
}
