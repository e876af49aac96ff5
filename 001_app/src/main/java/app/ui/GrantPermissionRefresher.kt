package app.ui

import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity
import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class GrantPermissionRefresher(
    private val activity: GrantPermissionActivity
) : (g0_2, SysEvent) -> Unit {

    /**
     * Any system event closes the dialog; neither argument is read.
     */
    override fun invoke(scope: g0_2, event: SysEvent) {
        activity.finishDialog()
    }
}
