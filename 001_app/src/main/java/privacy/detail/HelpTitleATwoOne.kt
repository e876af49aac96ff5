/*
 * Returns the a_two_one string from the activity; HelpSectionsFive passes it to
 * PrivacyPageBuilders.headingText as the second of its two consecutive heading calls.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleATwoOne(val activity: PrivacyPolicyExpActivity) : (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_two_one)
    }
}
