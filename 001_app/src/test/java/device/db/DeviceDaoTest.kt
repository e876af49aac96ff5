package device.db

import androidx.room.Room
import com.oplus.pantaconnect.datatrans.temp.base.database.AccessoryDatabase
import com.oplus.pantaconnect.datatrans.temp.base.database.AccessoryDatabaseMig5to6
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceDaoTest {

    private lateinit var db: AccessoryDatabase
    private lateinit var dao: DeviceDao

    @Before
    fun setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AccessoryDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        dao = db.deviceDao()
    }

    @After
    fun tearDown() {
        db.close()
    }

    private fun device(transport: Int, uuid: Int, hmac: String, name: String) = DeviceEntity().apply {
        transportId = transport
        uuidType = uuid
        hmacTransportAddress = hmac
        encTransportAddress = "enc-$name"
        iv = "iv-$name"
        deviceName = name
    }

    @Test
    fun deviceIsFoundAndDeletedOnlyByDigestTransportAndUuidTogether() {
        dao.insert(device(1, 2, "aabb", "watch"))
        dao.insert(device(3, 2, "aabb", "same address, other transport"))
        dao.insert(device(1, 2, "ccdd", "other address"))

        val found = dao.getByAddress(1, 2, "aabb").map { (it as DeviceEntity) }
        assertEquals(listOf("watch"), found.map { it.deviceName })
        assertEquals("enc-watch", found[0].encTransportAddress)
        assertEquals("iv-watch", found[0].iv)
        assertEquals(2, dao.getByHmacAddress("aabb").size)

        assertEquals(1, dao.deleteByAddress(1, 2, "aabb"))
        assertEquals(0, dao.getByAddress(1, 2, "aabb").size)
        assertEquals(1, dao.getByHmacAddress("aabb").size)
        assertEquals(1, dao.getByAddress(1, 2, "ccdd").size)
    }

    @Test
    fun upgradingFromVersion5KeepsTheDevices() {
        val sql = db.openHelper.writableDatabase
        sql.execSQL("DROP TABLE Device")
        sql.execSQL("CREATE TABLE Device(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, transportId INTEGER NOT NULL, " +
            "transportAddress TEXT, deviceName TEXT NOT NULL, checkSum INTEGER NOT NULL)")
        sql.execSQL("INSERT INTO Device VALUES (7, 1, NULL, 'watch', 5)")

        AccessoryDatabaseMig5to6.migrate(sql)

        sql.query("SELECT _id, transportId, deviceName, checkSum FROM Device").use {
            assertTrue(it.moveToFirst())
            assertEquals(listOf(7, 1, 5), listOf(it.getInt(0), it.getInt(1), it.getInt(3)))
            assertEquals("watch", it.getString(2))
            assertEquals(1, it.count)
        }
    }
}
