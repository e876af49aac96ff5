package o7

import android.content.Context
import app.jaltalor.RusUpdateCoroutine
import app.jaltalor.RusUpdater
import kotlinx.coroutines.launch
import zalmefen.RusLoadCallback

/**
 * Re-reads the RUS config after the system reports a new one, the same way the asset check at
 * start does: a fresh updater, and the update run on its IO scope.
 */
object RusConfigManager {
    @JvmStatic
    fun update(context: Context) {
        val rus = RusUpdater(context)
        rus.scope.launch {
            RusUpdateCoroutine(rus, RusLoadCallback.instance)
        }
    }
}
