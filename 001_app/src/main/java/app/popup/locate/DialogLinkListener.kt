package app.popup.locate

import android.view.View
import nfc.touching.animation.ClickDispatcher

/**
 * Click listener of a dialog's single big button, which shows the device's primary button text;
 * kind picks the target's type. Kind 4 (a MultipleDeviceViewContainer): a click confirms with the
 * device selected at that time, as the confirm button does (ClickDispatcher variant 1).
 */
class DialogLinkListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 4) {
            ClickDispatcher(target, 1).onClick(view)
        }
    }
}
