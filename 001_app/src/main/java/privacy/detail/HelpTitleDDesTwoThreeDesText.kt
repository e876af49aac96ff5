/*
 * Returns one fixed description string for a help entry; invoke takes a TextView only to match the
 * provider type.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleDDesTwoThreeDesText(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(textView: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_d_des_two_three_des)
    }
}
