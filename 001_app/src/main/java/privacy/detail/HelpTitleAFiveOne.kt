/*
 * Returns the a_five_one title string looked up from the activity; the TextView parameter exists
 * only to match the provider function type.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleAFiveOne(val activity: PrivacyPolicyExpActivity) : (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_five_one)
    }
}
