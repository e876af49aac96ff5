/*
 * Returns the help_to_know_detail_a_detail string from the activity whenever invoked and never
 * reads the TextView; HelpSectionsSix passes it to PrivacyPageBuilders.articleBody.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpDetailADetail(val activity: PrivacyPolicyExpActivity) : (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_a_detail)
    }
}
