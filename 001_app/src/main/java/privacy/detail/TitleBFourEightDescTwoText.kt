/*
 * Resolves the title_b_four_eight_des_two string through the activity's getString;
 * TitleBFourEightSectionSetup passes it to articleBody as that section's sole body text.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleBFourEightDescTwoText(val activity: PrivacyPolicyExpActivity) :
    (TextView) -> String {
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_four_eight_des_two)
    }
}
