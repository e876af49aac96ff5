/*
 * On any system event it calls finishDialog on the grant-permission activity; the scope and the
 * event are never read.
 */
package app.ui

import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class GrantPermissionReloader(
    private val activity: GrantPermissionActivity
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        activity.finishDialog()
    }
}
