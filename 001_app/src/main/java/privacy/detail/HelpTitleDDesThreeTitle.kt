/*
 * Looks up and returns the d_des_three_title string from the activity; the provider keeps no state
 * besides the activity reference.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleDDesThreeTitle(val activity: PrivacyPolicyExpActivity) :
    (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_d_des_three_title)
    }
}
