/*
 * Text supplier for a privacy detail TextView. It ignores the view and returns the a_three_des
 * string through the activity's getString.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/* file: PrivacyThreeDesLabel.kt */
class PrivacyThreeDesLabel(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {

    override fun invoke(tv: TextView): String {
        return activity.getString(
            R.string.privacy_detail_page_help_to_know_detail_text_title_a_three_des
        )
    }
}
