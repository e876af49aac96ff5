/*
 * Returns the section 6 part 7 content 1 string as plain text, looked up through the held activity
 * each time the function is invoked.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection6Part7Content1Text(
  private val activity: PrivacyPolicyDomesticActivity,
) : (TextView) -> String {
  override fun invoke(view: TextView): String =
    activity.getString(R.string.domestic_privacy_section6_part7_content1)
}
