package settings2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The settings table behind the fusion provider: one start state per scene, dropped on upgrade. */
@RunWith(RobolectricTestRunner::class)
class SettingsDatabaseHelperTest {

    private fun row(scene: String, state: Int) = ContentValues().apply {
        put("scene", scene)
        put("startState", state)
    }

    private fun stateOf(db: SQLiteDatabase, scene: String): List<Int> =
        db.query("settings_table", arrayOf("startState"), "scene = ?", arrayOf(scene), null, null, null).use {
            generateSequence { if (it.moveToNext()) it.getInt(0) else null }.toList()
        }

    @Test
    fun aSceneKeepsOnlyItsLatestStateAndAnUpgradeDropsThem() {
        val context = RuntimeEnvironment.getApplication()
        val helper = SettingsDatabaseHelper(context, "settings_test.db", null, 1)
        val db = helper.writableDatabase
        // The provider inserts with CONFLICT_REPLACE, so the unique scene keeps one row.
        db.insertWithOnConflict("settings_table", null, row("cast", 1), SQLiteDatabase.CONFLICT_REPLACE)
        db.insertWithOnConflict("settings_table", null, row("cast", 0), SQLiteDatabase.CONFLICT_REPLACE)
        assertEquals(listOf(0), stateOf(db, "cast"))

        helper.onUpgrade(db, 1, 2)
        assertEquals(emptyList<Int>(), stateOf(db, "cast"))
        helper.close()
    }
}
