/*
 * Looks up the help_to_know_detail_b string through the activity on each call; the nullable
 * TextView argument goes unused.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpDetailB(val activity: PrivacyPolicyExpActivity) : (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_b)
    }
}
