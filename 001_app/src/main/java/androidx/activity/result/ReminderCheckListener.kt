package androidx.activity.result

import android.widget.CompoundButton
import com.oplus.peldato.appcore.brabeza.BrabeZaActivity

/**
 * The "don't remind again" check box of a reminder dialog. Kind 5: the traffic reminder of
 * BrabeZaActivity, whose confirm button stores the opposite of the box.
 */
class ReminderCheckListener(private val target: Any, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (kind == 5) (target as BrabeZaActivity).dialogShowing = isChecked
    }
}
