/*
 * Returns one fixed literal title string for any TextView and ignores the view.
 */
package privacy.policy.domestic

import android.widget.TextView

object SpecialNoticeTitleLabel : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        return "特别提示"
    }
}
