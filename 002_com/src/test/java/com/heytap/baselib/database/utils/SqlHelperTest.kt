package com.heytap.baselib.database.utils

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.heytap.baselib.database.annotation.parse.result.DbColumnParseResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The table the database layer makes for an entity: its columns, types and unique key, run on SQLite. */
@RunWith(RobolectricTestRunner::class)
class SqlHelperTest {

    @Test
    fun anEntityTableTakesEachColumnTypeAndRefusesARepeatedUniqueValue() {
        val columns = linkedMapOf(
            "code" to DbColumnParseResult("code", String::class.java, isUnique = true),
            "count" to DbColumnParseResult("count", Int::class.java),
            "rate" to DbColumnParseResult("rate", Double::class.java),
            "data" to DbColumnParseResult("data", ByteArray::class.java))
        val sql = SqlHelper.getCreateTableSql("towns", columns)!!
        assertEquals("create table towns ( _id integer primary key autoincrement, code text not null unique, " +
            "count integer, rate real, data blob)", sql)

        val db = SQLiteDatabase.create(null)
        db.execSQL(sql)
        db.execSQL(SqlHelper.getCreateIndicesSql("towns_code", "towns", listOf("code", "count"))!!)
        fun insert(code: String?) = db.insert("towns", null, ContentValues().apply { put("code", code); put("count", 3) })
        assertEquals(1L, insert("a"))
        assertEquals(-1L, insert("a"))
        assertEquals(-1L, insert(null))
        db.execSQL(SqlHelper.getNewColumnSql("towns", DbColumnParseResult("note", String::class.java))!!)
        db.rawQuery("select count, note from towns", null).use {
            it.moveToFirst()
            assertEquals(3, it.getInt(0))
            assertNull(it.getString(1))
        }
        db.close()

        assertNull(SqlHelper.getCreateTableSql("", columns))
    }
}
