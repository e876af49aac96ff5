/*
 * Builds the section 6 part 8 text as a LinkTextBuilder through SharedHelpers.boldLinkText,
 * passing null and 1 just as the section 4 part 2 child 2 builder does.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection6Part8Text(private val activity: PrivacyPolicyDomesticActivity) :
  (TextView) -> LinkTextBuilder {
  /**
   * The builder from boldLinkText is returned as is, with no underline or other change applied
   * here.
   */
  override fun invoke(view: TextView): LinkTextBuilder =
    SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section6_part8, view, null, 1)
}
