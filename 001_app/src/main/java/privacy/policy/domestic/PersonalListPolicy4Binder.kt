/*
 * Supplies the text for one personal-list policy cell: invoke returns the
 * domestic_table_privacy_policy_4 string resource through activity.getString.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

class PersonalListPolicy4Binder(val activity: PrivacyPersonalListActivity) :
    (TextView) -> Any? {
    override fun invoke(view: TextView) =
        activity.getString(R.string.domestic_table_privacy_policy_4)
}
