/*
 * Returns the section 5 part 2 content 2 string as plain text through the held activity; this
 * class is public, unlike its content 1 sibling.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection5Part2Content2Text(
  private val activity: PrivacyPolicyDomesticActivity
) : (TextView) -> String {
  override fun invoke(view: TextView): String =
    activity.getString(R.string.domestic_privacy_section5_part2_content2)
}
