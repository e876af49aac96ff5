/*
 * Produces the A-five-five description text with a path string formatted into it.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleAFiveFiveDesPathText(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String {
        // The path is fetched through the static PrivacyPolicyExpActivity.getResourceString rather
        // than getString, then substituted into the description pattern's first placeholder.
        return String.format(
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_five_five_des),
            PrivacyPolicyExpActivity.getResourceString(activity, R.string.privacy_detail_page_path)
        )
    }
}
