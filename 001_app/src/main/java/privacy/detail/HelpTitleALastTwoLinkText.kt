/*
 * Returns the A-last-two string as plain text.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleALastTwoLinkText(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String {
        // Unlike most texts in this package, this goes through the static
        // PrivacyPolicyExpActivity.getResourceString with the activity passed in, not
        // activity.getString.
        return PrivacyPolicyExpActivity.getResourceString(
            activity, R.string.privacy_detail_page_help_to_know_detail_text_title_a_last_two
        )
    }
}
