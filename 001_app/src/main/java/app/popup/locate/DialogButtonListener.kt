package app.popup.locate

import android.view.View
import nfc.touching.animation.ClickDispatcher

/**
 * Click listener of a dialog's single large button; kind picks the target's type. Kind 4 (a
 * MultipleDeviceViewContainer): the button stands for the primary action, so a click confirms with
 * the device selected at that time, as the confirm button does (ClickDispatcher variant 1).
 */
class DialogButtonListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 4) {
            ClickDispatcher(target, 1).onClick(view)
        }
    }
}
