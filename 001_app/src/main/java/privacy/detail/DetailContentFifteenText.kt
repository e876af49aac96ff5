/*
 * Provides one privacy detail page string as a (TextView) -> String function. It resolves the
 * string through the static PrivacyPolicyExpActivity.getResourceString with the activity rather
 * than through activity.getString.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailContentFifteenText(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(textView: TextView): String {
        return PrivacyPolicyExpActivity.getResourceString(
            activity,
            R.string.privacy_detail_page_help_to_know_detail_text_title_content_15
        )
    }
}
