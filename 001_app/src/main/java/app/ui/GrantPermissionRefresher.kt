/*
 * Closes the grant-permission dialog when called with a scope and a system event, whatever the
 * event is; neither argument is read.
 */
package app.ui

import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class GrantPermissionRefresher(
    private val activity: GrantPermissionActivity
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        activity.finishDialog()
    }
}
