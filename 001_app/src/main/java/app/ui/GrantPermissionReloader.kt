package app.ui

import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity
import kotlinx.coroutines.CoroutineScope as g0_2
import sysevent.SysEvent

class GrantPermissionReloader(
    private val activity: GrantPermissionActivity
) : (g0_2, SysEvent) -> Unit {

    /**
     * Closes the dialog on every event, whatever the scope or event.
     */
    override fun invoke(scope: g0_2, event: SysEvent) {
        activity.finishDialog()
    }
}
