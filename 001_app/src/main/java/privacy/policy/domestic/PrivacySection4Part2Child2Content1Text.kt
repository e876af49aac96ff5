/*
 * Returns the section 4 part 2 child 2 content 1 string as plain text, looked up through the held
 * activity every time it is invoked.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection4Part2Child2Content1Text(
  private val activity: PrivacyPolicyDomesticActivity
) : (TextView) -> String {
  override fun invoke(view: TextView): String =
    activity.getString(R.string.domestic_privacy_section4_part2_child2_content1)
}
