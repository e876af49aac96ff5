/*
 * Keeps an activity's allowed orientation in step with the device's fold posture: portrait when
 * folded and free rotation when unfolded. The constructor takes a snapshot of the current state.
 * observeFoldState registers an observer tied to the activity's lifecycle that reacts to each
 * change, then sets the orientation from the stored state.
 */
package app.device6

import android.content.Context
import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity
import fold.FoldManager
import fold.UiConfig.FoldState
import log2.UiLog

private const val TAG = "FoldDeviceHelper"

class FoldDeviceHelper(context: Context) {
    private var foldState: FoldState = FoldState.UNKNOWN
    private val foldManager = FoldManager.get(context)

    init {
        foldState = foldManager.state.value
    }

    fun observeFoldState(activity: AppCompatActivity) {
        foldManager.state.observe(activity) { state ->
            UiLog.logDebugTagged(TAG, "observe the configuration changed: $state")
            // The new value is compared with the stored state before it is overwritten, so a
            // repeat of the same state leaves the orientation alone. UNKNOWN updates the stored
            // state but changes nothing else.
            val stateChanged = foldState != state
            foldState = foldManager.state.value
            if (stateChanged) {
                val newState = foldManager.state.value
                when (newState) {
                    FoldState.FOLD -> {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    FoldState.UNFOLD -> {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                    }
                    else -> {}
                }
            }
        }
        // A stored FOLD state locks the current orientation. Any other stored state, including
        // UNKNOWN, allows full user rotation.
        if (foldState == FoldState.FOLD) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }
    }
}
