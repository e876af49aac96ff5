package app.falsecount

import androidx.room.Room
import app.keystore.BytesCodecTest
import com.oplus.peldato.pair.db.CaltaVoDatabase
import com.oplus.peldato.pair.persistence.PersistenceRepositoryFactoryImpl
import java.security.Security
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pair2.PairDevice

/**
 * The paired devices that pairing keeps (the repository the persistence factory builds): their
 * addresses are stored encrypted and read back when the program next loads them; a device saved
 * again without an address keeps the one known before.
 */
@RunWith(RobolectricTestRunner::class)
class PairedDeviceRepositoryImplTest {
    private val previous = CaltaVoDatabase.INSTANCE
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CaltaVoDatabase::class.java)
        .allowMainThreadQueries().build()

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
    fun storedAddressesAreReadBackAndKeptWhenASaveLeavesThemOut() = runBlocking {
        val id = byteArrayOf(1, 2, 3, 4, 5, 6)
        PersistenceRepositoryFactoryImpl().buildPairedDeviceRepository().savePairDevice(
            PairDevice(deviceId = id, brand = "Acme", bluetoothMacAddress = "AA:BB:CC:DD:EE:FF", model = "X1")
        )
        // The address is not stored in the clear.
        assertNotEquals("AA:BB:CC:DD:EE:FF", db.sdpDataDao.all.single().btAddress)

        // The program's next start loads the stored devices.
        val reloaded = PersistenceRepositoryFactoryImpl().buildPairedDeviceRepository()
        val device = reloaded.getAllPairedDevices().single()
        assertEquals(listOf("Acme", "AA:BB:CC:DD:EE:FF", "X1"), listOf(device.brand, device.bluetoothMacAddress, device.model))

        // A save that knows only the new model keeps the brand and address.
        reloaded.savePairDevice(PairDevice(deviceId = id, model = "X2"))
        val merged = reloaded.getPairedDevice("010203040506")!!
        assertEquals(listOf("Acme", "AA:BB:CC:DD:EE:FF", "X2"), listOf(merged.brand, merged.bluetoothMacAddress, merged.model))
    }

    @Test
    fun lanAddressesAreReadBack() = runBlocking {
        PersistenceRepositoryFactoryImpl().buildPairedDeviceRepository().run {
            savePairDevice(PairDevice(deviceId = byteArrayOf(1, 2, 3, 4, 5, 6), ipAddresses = listOf("11:22:33:44:55:66", "66:55:44:33:22:11")))
            savePairDevice(PairDevice(deviceId = byteArrayOf(6, 5, 4, 3, 2, 1)))
        }
        val reloaded = PersistenceRepositoryFactoryImpl().buildPairedDeviceRepository().getAllPairedDevices()
        assertEquals(setOf(listOf("11:22:33:44:55:66", "66:55:44:33:22:11"), emptyList()), reloaded.map { it.ipAddresses }.toSet())
    }
}
