/*
 * Supplies the domestic_table_privacy_policy_9 string from a PrivacyPersonalListActivity; the
 * TextView parameter only satisfies the Function1 shape.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

internal class PersonalListTableText9(
    private val activity: PrivacyPersonalListActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_table_privacy_policy_9)
}
