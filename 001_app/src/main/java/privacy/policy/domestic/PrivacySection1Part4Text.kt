/*
 * Returns the domestic_privacy_section1_part4 string as plain text, resolved through the held
 * activity on each invoke; the class is public.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection1Part4Text(
  private val activity: PrivacyPolicyDomesticActivity,
) : (TextView) -> String {
  override fun invoke(view: TextView): String =
    activity.getString(R.string.domestic_privacy_section1_part4)
}
