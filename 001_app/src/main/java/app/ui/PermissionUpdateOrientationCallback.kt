package app.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import com.oplus.pantaconnect.appcore.permission.ui.PermissionUpdateActivity
import log2.UiLog
import x1.b_2

/**
 * Maps a nullable UI config status to this activity's requested orientation.
 */
class PermissionUpdateOrientationCallback(
    private val activity: PermissionUpdateActivity
) : (b_2.a_2?) -> Unit {

    override fun invoke(state: b_2.a_2?) {
        val activity: Activity = this.activity
        // Matched by the status enum's ordinal: 0 locks portrait, 2 releases the orientation lock
        when (state?.ordinal) {
            0 -> {
                UiLog.logDebugTagged("PermissionUpdateActivity", "UIConfig status: $state")
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            2 -> {
                UiLog.logDebugTagged("PermissionUpdateActivity", "UIConfig status: $state")
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            else -> {
                // Null and any other ordinal only log, leaving the current orientation unchanged.
                UiLog.logDebugTagged("PermissionUpdateActivity", "UIConfig status: $state")
            }
        }
    }
}
