/*
 * Returns the b_four_title string from the activity; the TextView, which may be null, has no
 * influence on what is returned.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleBFourTitle(val activity: PrivacyPolicyExpActivity) :
    (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_four_title)
    }
}
