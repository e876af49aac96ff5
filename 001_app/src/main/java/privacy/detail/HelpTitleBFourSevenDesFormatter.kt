/*
 * Builds a help description by filling a string template with a second resource string; the
 * TextView argument is unused.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleBFourSevenDesFormatter(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(textView: TextView): String {
        // The path string fills the template's first format placeholder; if the template has none,
        // String.format ignores the extra argument.
        return String.format(
            PrivacyPolicyExpActivity.getResourceString(activity, R.string.privacy_detail_page_help_to_know_detail_text_title_b_four_seven_des),
            PrivacyPolicyExpActivity.getResourceString(activity, R.string.privacy_detail_page_path)
        )
    }
}
