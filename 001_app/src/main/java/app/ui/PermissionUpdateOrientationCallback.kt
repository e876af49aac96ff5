/*
 * Follows fold-state changes for a PermissionUpdateActivity. A folded status requests portrait, an
 * unfolded one clears the request, and every status, null too, is logged under the activity's tag
 * first.
 */
package app.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import com.oplus.pantaconnect.appcore.permission.ui.PermissionUpdateActivity
import log2.UiLog
import com.garberex.responsiveui.config.UIConfig

class PermissionUpdateOrientationCallback(
    private val activity: PermissionUpdateActivity
) : (UIConfig.Status?) -> Unit {

    override fun invoke(state: UIConfig.Status?) {
        // Seen as an Activity so requestedOrientation, a platform Activity property, is set
        // directly on the held instance.
        val activity: Activity = this.activity
        // Folded locks portrait, unfolded releases the orientation lock
        when (state) {
            UIConfig.Status.FOLD -> {
                UiLog.logDebugTagged("PermissionUpdateActivity", "UIConfig status: $state")
                // Portrait stays requested until an UNFOLD status arrives, because null changes
                // nothing.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            UIConfig.Status.UNFOLD -> {
                UiLog.logDebugTagged("PermissionUpdateActivity", "UIConfig status: $state")
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            else -> {
                // Null only logs, leaving the current orientation unchanged.
                UiLog.logDebugTagged("PermissionUpdateActivity", "UIConfig status: $state")
            }
        }
    }
}
