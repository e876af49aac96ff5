/*
 * Text supplier that ignores its TextView and reads the cloud_link_1 string through the static
 * getResourceString helper, with the activity as context, rather than getString.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/* file: PrivacyCloudLinkLabel.kt */
class PrivacyCloudLinkLabel(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {

    override fun invoke(tv: TextView): String {
        return PrivacyPolicyExpActivity.getResourceString(
            context = activity,
            resId = R.string.privacy_detail_page_cloud_link_1
        )
    }
}
