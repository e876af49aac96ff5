package app.falsecount

import androidx.room.Room
import app.keystore.BytesCodecTest
import com.oplus.peldato.pair.db.CaltaVoDatabase
import com.oplus.peldato.pair.persistence.PersistenceRepositoryFactoryImpl
import java.security.Security
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pair2.DeviceRole

/**
 * The account keys that pairing keeps (the repository the persistence factory builds): stored
 * encrypted, loaded again at the next start, and only the seeker's keys are offered; a provider
 * keeps its newest five, a key saved again is kept once.
 */
@RunWith(RobolectricTestRunner::class)
class AccountKeyRepositoryImplTest {
    private val previous = CaltaVoDatabase.INSTANCE
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CaltaVoDatabase::class.java)
        .allowMainThreadQueries().build()
    private fun key(n: Int) = ByteArray(16) { (n * 16 + it).toByte() }
    private val model = byteArrayOf(0x0a, 0x0b, 0x0c)
    private val peer = byteArrayOf(1, 2, 3, 4, 5, 6)

    @Before
    fun useDatabaseAndKeystore() {
        CaltaVoDatabase.INSTANCE = db
        BytesCodecTest.keys.clear()
        Security.addProvider(BytesCodecTest.TestKeyStoreProvider())
    }

    @After
    fun restore() {
        Security.removeProvider("AndroidKeyStore")
        CaltaVoDatabase.INSTANCE = previous
        db.close()
    }

    @Test
    fun seekerKeysComeBackAfterARestartAndAProviderKeepsItsNewestFive() = runBlocking {
        val repo = PersistenceRepositoryFactoryImpl().buildAccountKeyRepository()
        assertTrue(repo.saveAccountKey(model, peer, key(1), DeviceRole.SEEKER))
        assertTrue(repo.saveAccountKey(model, peer, key(1), DeviceRole.SEEKER))
        for (n in 2..7) assertTrue(repo.saveAccountKey(model, peer, key(n), DeviceRole.PROVIDER))

        val rows = db.pairedDeviceDao.all
        assertEquals(1, rows.count { it.role == DeviceRole.SEEKER.ordinal })
        assertEquals(5, rows.count { it.role == DeviceRole.PROVIDER.ordinal })
        assertFalse(rows.any { it.encryptedAccountKey.equals("101112131415161718191A1B1C1D1E1F", ignoreCase = true) })

        val restarted = PersistenceRepositoryFactoryImpl().buildAccountKeyRepository()
        restarted.loadAccountKeys()
        assertEquals(listOf(key(1).toList()), restarted.getAccountKeys().map { it.toList() })
    }
}
