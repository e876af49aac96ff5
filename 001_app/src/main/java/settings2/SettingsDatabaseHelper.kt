/*
 * Opens fusion_provider.db at version 1, holding settings_table, which maps each unique scene name
 * to an integer startState.
 */
package settings2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SettingsDatabaseHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) :
    SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        /**
         * Built once on first access under a lock; the Context comes from ContextResolver, so the
         * registry must hold one by then.
         */
        val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SettingsDatabaseHelper(lazy(ContextResolver).value, "fusion_provider.db", null, 1)
        }
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE settings_table(id INTEGER PRIMARY KEY AUTOINCREMENT ,scene TEXT NOT NULL UNIQUE ,startState INTEGER NOT NULL );")
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version bump drops settings_table with all its stored rows and recreates it empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS settings_table")
        onCreate(sqLiteDatabase)
    }
}
