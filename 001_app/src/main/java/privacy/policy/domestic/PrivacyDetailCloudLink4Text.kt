/*
 * Returns the cloud link 4 text of the domestic detail page as a plain string;
 * PrivacySectionConfigurerB passes it to PrivacyPageBuilders.articleBody.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacyDetailCloudLink4Text(private val activity: PrivacyPolicyDomesticActivity) :
  (TextView) -> String {
  override fun invoke(view: TextView): String =
    activity.getString(R.string.domestic_privacy_detail_page_cloud_link_4)
}
