/*
 * Maps fold states to the activity's requested orientation. UNFOLD clears the lock so the system
 * picks the orientation, and FOLD pins portrait. Its function type matches the one
 * FunctionObserver wraps.
 */
package brabeza.ui

import android.content.pm.ActivityInfo
import fold.UiConfig as UIConfig
import com.oplus.peldato.appcore.brabeza.BrabeZaActivity
import log2.UiLog

internal class BrabeZaOrientationHandler(private val activity: BrabeZaActivity) : (UIConfig.FoldState?) -> Unit {

    override fun invoke(state: UIConfig.FoldState?) {
        when (state) {
            UIConfig.FoldState.UNFOLD -> {
                UiLog.d("BrabeZaActivity", "UIConfig status: $state")
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            UIConfig.FoldState.FOLD -> {
                UiLog.d("BrabeZaActivity", "UIConfig status: $state")
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            else -> {
                UiLog.d("BrabeZaActivity", "UIConfig status: $state")
            }
        }
    }
}
