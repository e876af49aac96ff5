package sqlite

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteException
import database.DatabaseCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Opening the program's databases through the framework: schema made once, upgrades migrated, downgrades refused. */
@RunWith(RobolectricTestRunner::class)
class FrameworkSQLiteOpenHelperFactoryTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val name = "helper_factory_test.db"
    private val opened = mutableListOf<FrameworkSQLiteOpenHelperFactory.OpenHelper>()

    private class RecordingCallback(version: Int) : DatabaseCallback(version) {
        val calls = mutableListOf<String>()

        override fun onCreate(database: FrameworkSQLiteDatabase) {
            calls += "create"
            database.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT)")
        }

        override fun onUpgrade(database: FrameworkSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            calls += "upgrade $oldVersion->$newVersion"
            database.execSQL("ALTER TABLE item ADD COLUMN note TEXT")
        }
    }

    private fun open(callback: DatabaseCallback): FrameworkSQLiteOpenHelperFactory.OpenHelper =
        FrameworkSQLiteOpenHelperFactory(context, name, callback).helper.also { opened += it }

    @After
    fun tearDown() {
        opened.forEach { it.close() }
        context.deleteDatabase(name)
    }

    @Test
    fun createsOnceThenUpgradesAndReopensForTheNewSchema() {
        val first = RecordingCallback(1)
        val helper1 = open(first)
        val db1 = helper1.getWritable() as FrameworkSQLiteDatabase
        db1.insert("item", 0, ContentValues().apply { put("name", "kept") })
        helper1.close()
        assertEquals(listOf("create"), first.calls)

        val second = RecordingCallback(2)
        val db2 = open(second).getWritable() as FrameworkSQLiteDatabase

        assertEquals(listOf("upgrade 1->2"), second.calls)
        // The getter reopens after a migration, so the database handed out is open and has the new column.
        assertTrue(db2.db.isOpen)
        db2.db.rawQuery("SELECT name, note FROM item", null).use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertEquals("kept", cursor.getString(0))
            assertTrue(cursor.isNull(1))
        }
    }

    @Test
    fun aDatabaseClosedUnderTheHelperIsReopenedByTheNextGetter() {
        val helper = open(RecordingCallback(1))
        val db1 = helper.getWritable() as FrameworkSQLiteDatabase
        // The corruption handler closes the wrapped database itself, not the helper.
        db1.close()

        val db2 = helper.getWritable() as FrameworkSQLiteDatabase
        assertTrue(db2.db.isOpen)
        db2.insert("item", 0, ContentValues().apply { put("name", "after") })
    }

    @Test(expected = SQLiteException::class)
    fun refusesToOpenAnOlderVersionOverANewerDatabase() {
        val helper = open(RecordingCallback(2))
        helper.getWritable()
        helper.close()

        open(RecordingCallback(1)).getWritable()
    }
}
