/*
 * Returns the help page's top-level title string resource; invoke ignores the TextView passed to
 * it.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleText(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(textView: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_title)
    }
}
