package androidx.activity.result

import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment
import com.oplus.interconnect.nfc.ui.widgets.DesMessagePreference
import span.LinkSpan

/**
 * Link taps of the NFC settings' texts; kind picks the target's type. Kind 1 (a
 * DesMessagePreference): the operation description's link opens its full-screen panel through
 * the preference's link listener.
 */
class PanelLinkClickListener(private val target: Any, private val kind: Int) : LinkSpan.OnLinkClickListener {
    override fun onLinkClick() {
        if (kind != 1) return
        (target as DesMessagePreference).linkListener?.showPanel(FullScreenPanelFragment())
    }
}
