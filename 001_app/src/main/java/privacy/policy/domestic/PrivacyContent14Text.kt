/*
 * Returns the domestic_privacy_content14 string, looked up through the held activity's resources
 * on every invoke, so it follows their current locale.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacyContent14Text(private val activity: PrivacyPolicyDomesticActivity) :
  (TextView) -> String {
  override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_content14)
}
