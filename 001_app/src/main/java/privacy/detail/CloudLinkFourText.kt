/*
 * Supplies the cloud_link_4 string by passing the activity and that resource id to
 * PrivacyPolicyExpActivity.getResourceString, in the (TextView) -> String form.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class CloudLinkFourText(val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(view: TextView): String {
        return PrivacyPolicyExpActivity.getResourceString(activity, R.string.privacy_detail_page_cloud_link_4)
    }
}
