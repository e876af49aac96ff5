/*
 * Returns the domestic_privacy_section5 string as plain text, read through the held activity's
 * resources on every invoke, never cached.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection5Text(private val activity: PrivacyPolicyDomesticActivity) :
  (TextView) -> String {
  override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_section5)
}
