/*
 * Returns the section 9 part 2 content 2 string; PrivacySectionsConfigurer adds it via articleBody
 * right after Section9Part2Content1Text.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection9Part2Content2Text(
  private val activity: PrivacyPolicyDomesticActivity,
) : (TextView) -> String {
  override fun invoke(view: TextView): String =
    activity.getString(R.string.domestic_privacy_section9_part2_content2)
}
