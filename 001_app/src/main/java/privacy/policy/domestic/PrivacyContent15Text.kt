/*
 * Returns the domestic_privacy_content15 string as plain text, resolved through the held activity
 * each time it is invoked, so locale changes apply.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacyContent15Text(private val activity: PrivacyPolicyDomesticActivity) :
  (TextView) -> String {
  override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_content15)
}
