/*
 * Returns the a_two_two_detail string from the activity whenever invoked; the nullable TextView
 * argument plays no part in the result.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleATwoTwoDetail(val activity: PrivacyPolicyExpActivity) : (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_two_two_detail)
    }
}
