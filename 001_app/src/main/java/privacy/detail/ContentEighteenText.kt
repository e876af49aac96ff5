/*
 * Supplies the content_18 string by passing the activity and its resource id to
 * PrivacyPolicyExpActivity.getResourceString; ContentRowSetup puts it in the second table column.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class ContentEighteenText(val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(view: TextView): String {
        return PrivacyPolicyExpActivity.getResourceString(activity, R.string.privacy_detail_page_help_to_know_detail_text_title_content_18)
    }
}
