/*
 * Looks up the b_four_des_list string through the activity and returns it unchanged, ignoring the
 * TextView that callers may pass as null.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleBFourDesList(val activity: PrivacyPolicyExpActivity) :
    (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_four_des_list)
    }
}
