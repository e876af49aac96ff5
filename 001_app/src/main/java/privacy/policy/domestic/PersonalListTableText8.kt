/*
 * Reads the domestic_table_privacy_policy_8 string through the PrivacyPersonalListActivity's
 * getString on every invoke, leaving the TextView untouched.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

internal class PersonalListTableText8(
    private val activity: PrivacyPersonalListActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_table_privacy_policy_8)
}
