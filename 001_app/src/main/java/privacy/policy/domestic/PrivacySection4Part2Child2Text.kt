/*
 * Builds the section 4 part 2 child 2 text as a LinkTextBuilder through
 * SharedHelpers.boldLinkText; unlike PrivacyContent1Text, which passes a phrase and 2, it passes
 * null and 1.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection4Part2Child2Text(
  private val activity: PrivacyPolicyDomesticActivity
) : (TextView) -> LinkTextBuilder {
  /**
   * The view and activity go straight through; no further changes are made to the builder before
   * it is returned.
   */
  override fun invoke(view: TextView): LinkTextBuilder =
    SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section4_part2_child2, view, null, 1)
}
