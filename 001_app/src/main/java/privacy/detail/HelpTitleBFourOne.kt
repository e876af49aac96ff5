/*
 * Gives back the b_four_one string resource from the activity on every call; the TextView
 * parameter only satisfies the function type.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleBFourOne(val activity: PrivacyPolicyExpActivity) : (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_four_one)
    }
}
