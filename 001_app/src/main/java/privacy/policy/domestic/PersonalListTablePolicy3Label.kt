/*
 * Returns table privacy policy string 3 through PrivacyPersonalListActivity's getString. The
 * TextView argument is accepted but not read.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

class PersonalListTablePolicy3Label(
    private val activity: PrivacyPersonalListActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        return activity.getString(R.string.domestic_table_privacy_policy_3)
    }
}
