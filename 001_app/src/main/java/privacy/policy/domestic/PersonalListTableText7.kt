/*
 * Returns the domestic_table_privacy_policy_7 string from a PrivacyPersonalListActivity rather
 * than the policy activity; the TextView is ignored.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

internal class PersonalListTableText7(
    private val activity: PrivacyPersonalListActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_table_privacy_policy_7)
}
