package app.filter

import android.os.ParcelUuid
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import bluetooth.filter.CompanyId
import bluetooth.filter.FilterDes
import bluetooth.filter.ServiceDataFilter
import com.oplus.peldato.pluginmgr.database.PluginDatabase
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PluginFilterStoreTest {

    private lateinit var db: PluginDatabase
    private lateinit var dao: PluginFilterDao

    @Before
    fun setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PluginDatabase::class.java)
            .allowMainThreadQueries()
            .build()
        dao = db.filterInfoDao
    }

    @After
    fun tearDown() {
        db.close()
    }

    @Test
    fun filterFromPluginIsStoredFoundUpdatedAndRemovedByApp() {
        val uuid = ParcelUuid.fromString("0000fe2c-0000-1000-8000-00805f9b34fb")
        val des = FilterDes(
            "f1", "app1", "com.example.plugin",
            companyId = CompanyId(0x004c, byteArrayOf(1, 2), byteArrayOf(-1, -1)),
            serviceUuid = ServiceDataFilter(uuid, null, byteArrayOf(9)),
            irk = ByteArray(15),
        )
        val info = FilterInfo.fromFilterData(des)
        assertNull("an irk of other than 16 bytes is not kept", info.irk)

        dao.insert(info)
        dao.insert(FilterInfo.fromFilterData(FilterDes("f2", "app2", "com.example.plugin",
            companyId = CompanyId(0))))

        val rows = dao.findByPluginPackageName("com.example.plugin").associateBy { it.filterId }
        assertEquals(setOf("f1", "f2"), rows.keys)
        val stored = rows.getValue("f1")
        assertEquals(uuid.toString(), stored.serviceUuid)
        assertArrayEquals(byteArrayOf(9), stored.serviceData)
        assertEquals(0x004c, stored.companyId)
        assertArrayEquals(byteArrayOf(1, 2), stored.companyData)
        assertEquals("a company id of 0 stores no company filter", 0, rows.getValue("f2").companyId)

        // the plug-in manager looks a filter up by filter and app, in that order
        assertEquals("app1", dao.findOneByFilterAndApp("f1", "app1")!!.appId)
        assertNull(dao.findOneByFilterAndApp("f1", "app2"))

        stored.isDisabled = true
        assertEquals(1, dao.update(stored))
        assertTrue(dao.findByPluginPackageName("com.example.plugin").single { it.filterId == "f1" }.isDisabled)

        assertEquals(1, dao.deleteByAppId("app1"))
        assertEquals(listOf("f2"), dao.findByPluginPackageName("com.example.plugin").map { it.filterId })
    }
}
