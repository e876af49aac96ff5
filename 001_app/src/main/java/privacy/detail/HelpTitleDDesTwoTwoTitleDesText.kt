/*
 * Returns a single description string resource for a help entry; invoke ignores the TextView and
 * gives the same text on every call.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleDDesTwoTwoTitleDesText(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(textView: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_d_des_two_two_title_des)
    }
}
