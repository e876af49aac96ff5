/*
 * Supplies the cloud_link_2 string by passing the activity and its resource id to
 * PrivacyPolicyExpActivity.getResourceString; DetailSectionSetup uses it as its second heading.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class CloudLinkTwoText(val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(view: TextView): String {
        return PrivacyPolicyExpActivity.getResourceString(activity, R.string.privacy_detail_page_cloud_link_2)
    }
}
