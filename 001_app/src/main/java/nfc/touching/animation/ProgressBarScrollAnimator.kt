/*
 * Holds one nullable scroll animation for the progress bar, plus a logger tagged for the app
 * service.
 */
package nfc.touching.animation

import android.annotation.SuppressLint
import app.logging.TaggedLogger
import com.garberex.appcompat.animation.dynamicanimation.b_2

@SuppressLint("CheckAppServiceScenarioLog")
class ProgressBarScrollAnimator {
    val logger = TaggedLogger("NFC-UI app service ", "ProgressBarScrollAnimator")
    private var scrollAnimation: b_2? = null

    /** The scroll animation under the names the progress bar code uses. */
    var progressSpringAnimation: b_2?
        get() = scrollAnimation
        set(value) { scrollAnimation = value }
    val animation: b_2? get() = scrollAnimation
}
