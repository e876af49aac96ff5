package app.falsecount

import androidx.room.Room
import app.hex.bytesToHex
import app.veldano.DeviceIdFilter
import com.oplus.peldato.pair.db.CaltaVoDatabase
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pair2.DeviceRole
import java.util.LinkedList

/**
 * The SP device ids that pairing keeps per role (the repository the persistence factory builds): a
 * provider keeps its newest five, stored and in memory, and answers a scan's remote ids with the SP
 * ids saved for them; the id itself is the seeker's six bytes then the provider's.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceIdFilterManagerTest {

    private val previous = CaltaVoDatabase.INSTANCE
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CaltaVoDatabase::class.java)
        .allowMainThreadQueries().build()

    @Before
    fun useDatabase() {
        CaltaVoDatabase.INSTANCE = db
    }

    @After
    fun restore() {
        CaltaVoDatabase.INSTANCE = previous
        db.close()
        for (name in listOf("seekerDeviceIdList", "providerDeviceIdList")) {
            val field = DeviceIdFilterManager::class.java.getDeclaredField(name).apply { isAccessible = true }
            (field.get(null) as LinkedList<*>).clear()
        }
    }

    private fun id(n: Int) = ByteArray(6) { n.toByte() }

    @Test
    fun aProviderKeepsItsNewestFiveAndAnswersKnownRemotes() {
        val manager = DeviceIdFilterManager()
        for (n in 1..6) {
            manager.saveSpDeviceId(id(0), id(n), id(10 + n), DeviceRole.PROVIDER)
        }
        manager.saveSpDeviceId(id(0), id(7), id(17), DeviceRole.SEEKER)

        assertEquals((12..16).map { id(it).toList() }, manager.getSpDeviceIds().map { it!!.toList() })
        assertEquals(6, db.kscInfoDao.all.size)
        assertArrayEquals(id(16), manager.getSpDeviceIdKey())
        val answered = manager.filterSpDeviceIds(listOf(id(1), id(3), id(9)))
        assertEquals(listOf(id(13).toList()), answered.map { it!!.toList() })
        assertEquals(listOf("070707070707"), manager.getDeviceIdFilterInfos().map { it.remoteDeviceId })
    }

    @Test
    fun theKeyHasNoBytesWhileNoProviderIdIsStored() {
        assertEquals(0, DeviceIdFilterManager().getSpDeviceIdKey().size)
    }

    @Test
    fun savingAStoredRecordAgainRefreshesItsRowDate() {
        db.kscInfoDao.insert(DeviceIdFilter().apply {
            modelId = id(0).bytesToHex(); remoteDeviceId = id(1).bytesToHex(); spDeviceId = id(11).bytesToHex()
            date = 1L; role = DeviceRole.PROVIDER.ordinal
        })
        val manager = DeviceIdFilterManager()
        manager.clear()
        manager.saveSpDeviceId(id(0), id(1), id(11), DeviceRole.PROVIDER)

        val rows = db.kscInfoDao.all
        assertEquals(1, rows.size)
        assertTrue(rows[0].date > 1L)
    }

    @Test
    fun theSpDeviceIdIsTheSeekerIdThenTheProviderIdOfSixBytesEach() {
        val manager = DeviceIdFilterManager()
        assertArrayEquals(id(1) + id(2), manager.deriveKey(id(1), id(2)))
        assertNull(manager.deriveKey(ByteArray(5), id(2)))
        assertNull(manager.deriveKey(id(1), ByteArray(7)))
    }
}
