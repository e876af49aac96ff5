/*
 * Whatever SysEvent arrives, this logs and closes the activity's dialog through finishDialog; the
 * coroutine scope passed in is not used.
 */
package brabeza.ui

import com.oplus.peldato.appcore.brabeza.BrabeZaActivity
import kotlinx.coroutines.CoroutineScope
import log2.UiLog
import sysevent.SysEvent

internal class DismissDialogHandler(private val activity: BrabeZaActivity) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        UiLog.d("BrabeZaActivity", "receive dismiss dialog event")
        activity.finishDialog()
    }
}
