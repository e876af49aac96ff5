/*
 * Returns the section 13 string through getString on PrivacyPersonalListActivity, not on the
 * domestic policy activity, and ignores the view.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

class PersonalListSection13Label(
    private val activity: PrivacyPersonalListActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        return activity.getString(R.string.domestic_privacy_section13)
    }
}
