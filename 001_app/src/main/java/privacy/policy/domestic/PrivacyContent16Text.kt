/*
 * Returns the domestic_privacy_content16 string as plain text, read from the held activity's
 * resources on every call rather than cached here.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacyContent16Text(private val activity: PrivacyPolicyDomesticActivity) :
  (TextView) -> String {
  override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_content16)
}
