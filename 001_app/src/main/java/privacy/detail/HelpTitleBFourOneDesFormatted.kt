/*
 * Produces the b_four_one_des text by formatting that resource, read through
 * PrivacyPolicyExpActivity.getResourceString, with a location label.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleBFourOneDesFormatted(val activity: PrivacyPolicyExpActivity) :
    (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        // Both the template and the label parts come from getResourceString. The label is the path
        // and page resources joined by " - ", so "X" and "Y" give "X - Y".
        return String.format(
            PrivacyPolicyExpActivity.getResourceString(
                activity,
                R.string.privacy_detail_page_help_to_know_detail_text_title_b_four_one_des
            ),
            PrivacyPolicyExpActivity.getResourceString(
                activity,
                R.string.privacy_detail_page_path
            ) + " - " + PrivacyPolicyExpActivity.getResourceString(activity, R.string.privacy_detail_page)
        )
    }
}
