/*
 * Fills the a_five_one_des template from the activity with a location label built from two other
 * string resources.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleAFiveOneDesFormatted(val activity: PrivacyPolicyExpActivity) :
    (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        // The single format argument is the path and page resources joined by " - ", so "X" and
        // "Y" give "X - Y". String.format uses the default locale here.
        return String.format(
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_five_one_des),
            PrivacyPolicyExpActivity.getResourceString(
                activity,
                R.string.privacy_detail_page_path
            ) + " - " + PrivacyPolicyExpActivity.getResourceString(activity, R.string.privacy_detail_page)
        )
    }
}
