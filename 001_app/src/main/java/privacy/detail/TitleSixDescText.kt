/*
 * Resolves the title_a_six_des string through the activity's getString; TitleSixSectionSetup
 * passes it to articleBody right after the TitleSixText heading.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleSixDescText(val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_six_des)
    }
}
