/*
 * Returns the section 5 part 2 content 1 string as plain text, resolved through the held
 * activity's resources each time it is called.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection5Part2Content1Text(
  private val activity: PrivacyPolicyDomesticActivity
) : (TextView) -> String {
  override fun invoke(view: TextView): String =
    activity.getString(R.string.domestic_privacy_section5_part2_content1)
}
