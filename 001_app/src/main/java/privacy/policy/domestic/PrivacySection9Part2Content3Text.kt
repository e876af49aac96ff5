/*
 * Returns the section 9 part 2 content 3 string; PrivacySectionsConfigurer adds it as the last
 * articleBody of section 9.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection9Part2Content3Text(
  private val activity: PrivacyPolicyDomesticActivity,
) : (TextView) -> String {
  override fun invoke(view: TextView): String =
    activity.getString(R.string.domestic_privacy_section9_part2_content3)
}
