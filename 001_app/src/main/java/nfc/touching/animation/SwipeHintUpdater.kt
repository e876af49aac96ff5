/*
 * Sets the swipe hint for a drag offset. At or below -2 it shows the swipe-down-to-cancel text
 * with the up icon; otherwise it shows the default hint with the down icon.
 */
package nfc.touching.animation

import android.view.View
import android.widget.TextView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.peldato.appcore.R

class SwipeHintUpdater(
    private val hintText: TextView,
    private val animationView: NfcTouchingAnimationView,
    private val upIcon: EffectiveAnimationView,
    private val downIcon: EffectiveAnimationView,
    private val defaultHint: String
) : (Float) -> Unit {

    override fun invoke(offset: Float) {
        // For example, -2 or -10 select the cancel hint, while -1.9 or any positive offset
        // restores the default.
        if (offset <= -2) {
            hintText.text = animationView.context.resources.getString(R.string.swipe_down_to_cancel)
            upIcon.visibility = View.VISIBLE
            downIcon.visibility = View.INVISIBLE
        } else {
            upIcon.visibility = View.INVISIBLE
            downIcon.visibility = View.VISIBLE
            hintText.text = defaultHint
        }
    }
}
