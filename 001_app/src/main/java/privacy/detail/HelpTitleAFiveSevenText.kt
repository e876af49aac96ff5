/*
 * Supplies the heading string for a help entry; invoke ignores the given TextView and returns one
 * string resource read from the activity.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleAFiveSevenText(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(textView: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_five_seven)
    }
}
