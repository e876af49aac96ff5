/*
 * Builds the section 1 part 4 content 1 paragraph as a LinkTextBuilder: SharedHelpers.boldLinkText
 * creates it, then an underline is applied over the same phrase.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection1Part4Content1Dialog(
  private val activity: PrivacyPolicyDomesticActivity,
) : (TextView) -> LinkTextBuilder {
  override fun invoke(view: TextView): LinkTextBuilder {
    // The same phrase goes to SharedHelpers.boldLinkText and applyUnderline; change both together or they diverge.
    val builder = SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section1_part4_content1, view, "敏感个人信息", 2)
    // The return value of applyUnderline is discarded, so only its effect on builder reaches the
    // caller; -1 is passed as given.
    builder.applyUnderline(-1, "敏感个人信息")
    return builder
  }
}
