/*
 * Supplies a TextView's content as the plain b_three_title string resource read from the activity;
 * the TextView argument is ignored here.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpB3TitleText(
    private val activity: PrivacyPolicyExpActivity
) : (TextView) -> Any {
    override fun invoke(textView: TextView): Any {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_three_title)
    }
}
