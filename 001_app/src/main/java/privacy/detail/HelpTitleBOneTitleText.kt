/*
 * Returns a single help title string from the activity's resources; the TextView passed to invoke
 * is not used.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleBOneTitleText(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(textView: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_one_title)
    }
}
