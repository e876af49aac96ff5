package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.heytap.baselib.database.annotation.DbEntity
import com.heytap.baselib.database.annotation.DbFiled
import com.heytap.baselib.database.param.QueryParam

/**
 * Reads a database of the app's database folder (e.g. a database config that was downloaded).
 * A class's table is named by its [DbEntity] annotation, else by the class's simple name; its
 * fields by [DbFiled], else by their own names.
 */
class TapDatabase(context: Context, private val dbConfig: DbConfig) {
    private val db: SQLiteDatabase = SQLiteDatabase.openDatabase(
            context.getDatabasePath(dbConfig.dbName).absolutePath, null, SQLiteDatabase.OPEN_READONLY)

    private fun tableName(classType: Class<*>): String =
            classType.getAnnotation(DbEntity::class.java)?.tableName ?: classType.simpleName

    fun queryContent(queryParam: QueryParam, classType: Class<*>): List<ContentValues> {
        val rows = ArrayList<ContentValues>()
        db.query(queryParam.isDistinct, tableName(classType), queryParam.columns, queryParam.selection,
                queryParam.selectionArgs, queryParam.groupBy, queryParam.having, queryParam.orderBy, queryParam.limit).use { cursor ->
            while (cursor.moveToNext()) {
                rows.add(ContentValues().apply {
                    for (i in 0 until cursor.columnCount) put(cursor.getColumnName(i), cursor.getString(i))
                })
            }
        }
        return rows
    }

    /** The rows as instances of [classType] (which needs a no-arg constructor); text columns only. */
    fun <T> query(queryParam: QueryParam, classType: Class<T>): List<T> = queryContent(queryParam, classType).map { row ->
        classType.getDeclaredConstructor().newInstance().also { entity ->
            classType.declaredFields.filter { it.type == String::class.java }.forEach { field ->
                val column = field.getAnnotation(DbFiled::class.java)?.dbColumnName?.ifEmpty { null } ?: field.name
                row.getAsString(column)?.let { field.isAccessible = true; field.set(entity, it) }
            }
        }
    }

    fun close() {
        db.close()
    }
}
