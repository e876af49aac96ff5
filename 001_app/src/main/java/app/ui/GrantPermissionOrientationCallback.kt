/*
 * Turns fold-state updates from UIConfig into orientation requests on a GrantPermissionActivity.
 * The activity is held from construction, and each update, null included, is logged under that
 * activity's tag before any orientation change.
 */
package app.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity
import log2.UiLog
import com.garberex.responsiveui.config.UIConfig

class GrantPermissionOrientationCallback(
    private val activity: GrantPermissionActivity
) : (UIConfig.Status?) -> Unit {

    override fun invoke(state: UIConfig.Status?) {
        // Viewed as a plain Activity, so requestedOrientation is set through the platform property
        // on the same instance that was passed in.
        val activity: Activity = this.activity
        // Folded locks portrait, unfolded releases the orientation lock
        when (state) {
            UIConfig.Status.FOLD -> {
                UiLog.logDebugTagged("GrantPermissionActivity", "UIConfig status: $state")
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            UIConfig.Status.UNFOLD -> {
                UiLog.logDebugTagged("GrantPermissionActivity", "UIConfig status: $state")
                // UNSPECIFIED lets the system pick the orientation again, so it undoes the
                // portrait lock set on a fold.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            else -> {
                // Null only logs, so the current orientation stays as it was.
                UiLog.logDebugTagged("GrantPermissionActivity", "UIConfig status: $state")
            }
        }
    }
}
