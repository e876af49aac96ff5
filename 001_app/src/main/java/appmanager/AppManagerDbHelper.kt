/*
 * Opens the "appmanager.db" SQLite database at version 1, whose settings_table keeps one
 * startState integer per unique package name. One shared helper is built through a synchronized
 * lazy, and its factory looks up the Context from the service container only when it constructs
 * the helper.
 */
package appmanager

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import log2.AppCoreLog

class AppManagerDbHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        val createIndexSql = "CREATE TABLE settings_table(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "packageName TEXT NOT NULL UNIQUE ," +
                "startState INTEGER NOT NULL );"
        db.execSQL(createIndexSql)
    }

    /**
     * Any version change drops the table and recreates it empty, so all stored package states are
     * lost.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val createIndexSql = "DROP TABLE IF EXISTS settings_table"
        db.execSQL(createIndexSql)

        val newCreateIndexSql = "CREATE TABLE settings_table(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "packageName TEXT NOT NULL UNIQUE ," +
                "startState INTEGER NOT NULL );"
        db.execSQL(newCreateIndexSql)
    }

    private object AppManagerDbHelperFactory : () -> AppManagerDbHelper {
        override fun invoke(): AppManagerDbHelper {
            AppCoreLog.logDebugTagged("AppManagerSQLiteOpenHelper", "init")
            val context: Context by lazy(ContextResolver)
            return AppManagerDbHelper(context, "appmanager.db", null, 1)
        }
    }

    companion object {
        /**
         * SYNCHRONIZED runs the factory once across threads; if it throws, the value stays unset
         * and the next access tries again.
         */
        val instance: Lazy<AppManagerDbHelper> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED, AppManagerDbHelperFactory)
    }
}
