/*
 * Returns the section 6 part 8 content 1 string as plain text through the held activity; the class
 * is public rather than internal.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection6Part8Content1Text(
  private val activity: PrivacyPolicyDomesticActivity,
) : (TextView) -> String {
  override fun invoke(view: TextView): String =
    activity.getString(R.string.domestic_privacy_section6_part8_content1)
}
