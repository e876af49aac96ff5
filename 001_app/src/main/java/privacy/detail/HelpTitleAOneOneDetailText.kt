/*
 * Supplies the detail text that HelpTitleAOneOneSectionBinder places as an article body; invoke
 * ignores the TextView and returns one string resource.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleAOneOneDetailText(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(textView: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_one_one_detail_1)
    }
}
