/*
 * Supplies the domestic_privacy_content17 string as plain text; each invoke asks the held activity
 * again, so nothing is cached between calls.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacyContent17Text(private val activity: PrivacyPolicyDomesticActivity) :
  (TextView) -> String {
  override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_content17)
}
