package app.falsecount

import android.content.Context
import androidx.room.Room
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.keystore.BytesCodecTest
import com.oplus.peldato.pair.db.KscDatabase
import com.oplus.peldato.pair.persistence.PersistenceRepositoryFactoryImpl
import java.security.Security
import javax.crypto.SecretKey
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The shared secrets (ksc) that pairing keeps per device and alias (the repository the persistence
 * factory builds): stored encrypted and read back after a restart; an alias is taken once, also by a
 * custom one stored for every device; only 16-byte keys are kept, at most ten per device.
 */
@RunWith(RobolectricTestRunner::class)
class KscRepositoryImplTest {
    private val host: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val previous = KscDatabase.instance
    private val db = Room.inMemoryDatabaseBuilder(host, KscDatabase::class.java).allowMainThreadQueries().build()
    private val device = byteArrayOf(1, 2, 3, 4, 5, 6)
    private fun key(n: Int) = ByteArray(16) { (it + n).toByte() }

    @Before
    fun useDatabaseAndKeystore() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { host } }))
        KscDatabase.instance = db
        BytesCodecTest.keys.clear()
        Security.addProvider(BytesCodecTest.TestKeyStoreProvider())
    }

    @After
    fun restore() {
        Security.removeProvider("AndroidKeyStore")
        KscDatabase.instance = previous
        db.close()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun aKscIsKeptEncryptedOncePerAliasAndReadBackAfterARestart() = runBlocking {
        val repo = PersistenceRepositoryFactoryImpl().buildKscRepository()
        assertTrue(repo.saveKsc(device, byteArrayOf(0x0a), key(1), false))
        assertFalse(db.kscInfoDao.all.single().ksc.contains("0102030405060708", ignoreCase = true))
        assertFalse(repo.saveKsc(device, byteArrayOf(0x0a), key(2), false))
        assertFalse(repo.saveKsc(device, byteArrayOf(0x0b), ByteArray(15), false))

        // A new repository (the next start) has nothing cached and decrypts the stored row.
        val restarted = PersistenceRepositoryFactoryImpl().buildKscRepository()
        assertArrayEquals(key(1), (restarted.getKsc("010203040506", "0A") as SecretKey).encoded)
        assertNull(restarted.getKsc("010203040506", "0B"))
        assertTrue(restarted.saveKsc(device, byteArrayOf(0x0a), key(3), true))
        assertArrayEquals(key(3), (PersistenceRepositoryFactoryImpl().buildKscRepository().getKsc("010203040506", "0A") as SecretKey).encoded)
    }

    @Test
    fun aRemovedKscIsNoLongerReturned() = runBlocking {
        val repo = PersistenceRepositoryFactoryImpl().buildKscRepository()
        assertTrue(repo.saveKsc(device, byteArrayOf(0x0a), key(1), false))
        assertTrue(repo.saveKsc(device, byteArrayOf(0x0b), key(2), false))
        repo.removeKsc("010203040506", "0A")
        assertNull(repo.getKsc("010203040506", "0A"))
        repo.removeKscByDeviceId("010203040506")
        assertNull(repo.getKsc("010203040506", "0B"))
    }

    @Test
    fun aCustomAliasServesEveryDeviceAndTenKeysAreKeptPerDevice() = runBlocking {
        val repo = PersistenceRepositoryFactoryImpl().buildKscRepository()
        assertTrue(repo.saveKsc(ByteArray(0), byteArrayOf(0x0c), key(4), false))
        assertTrue(repo.checkKscDuplicate("0a0b0c0d0e0f", "0C"))
        assertArrayEquals(key(4), (PersistenceRepositoryFactoryImpl().buildKscRepository().getKsc("0a0b0c0d0e0f", "0C") as SecretKey).encoded)

        for (alias in 1..11) assertTrue(repo.saveKsc(device, byteArrayOf(alias.toByte()), key(alias), false))
        val kept = db.kscInfoDao.getByDeviceId("010203040506").map { it.alias }
        assertEquals(10, kept.size)
        assertTrue("0B" in kept)
    }
}
