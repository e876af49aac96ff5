package androidx.activity

import android.animation.ValueAnimator
import com.oplus.interconnect.nfc.ui.widgets.NfcGuideSettingPreference

/**
 * Deferred UI steps posted to a view or handler; kind picks the target's type. Kind 10 (a
 * NfcGuideSettingPreference): plays the animation of the page now shown, endlessly.
 */
class GuideAnimationStarter(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            10 -> {
                val preference = target as NfcGuideSettingPreference
                val views = preference.animationViews
                if (views.isEmpty()) return
                val view = views[preference.currentPage]
                view.repeatCount = ValueAnimator.INFINITE
                view.t()
            }
        }
    }
}
