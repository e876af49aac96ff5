/*
 * Resolves the title_b_four_four string through the activity's getString; PolicySectionsSetup uses
 * it as the fourth numbered sectionHeading in its block.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleBFourFourText(val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_four_four)
    }
}
