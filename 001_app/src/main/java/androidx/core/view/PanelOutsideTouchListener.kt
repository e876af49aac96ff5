package androidx.core.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment

/**
 * Touch listener of the panels; kind picks the target's type. Kind 1 (target: a
 * FullScreenPanelFragment) takes the touches outside its bottom sheet: lifting the finger there
 * closes the overlay and the sheet.
 */
class PanelOutsideTouchListener(private val target: Any, private val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (kind != 1) return false
        if (event?.actionMasked == MotionEvent.ACTION_UP) {
            (target as FullScreenPanelFragment).dismissOverlay()
        }
        return true
    }
}
