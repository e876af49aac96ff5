/*
 * Builds the first domestic privacy paragraph as a LinkTextBuilder instead of a plain string, so
 * the caller gets a builder rather than finished text.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacyContent1Text(
  private val activity: PrivacyPolicyDomesticActivity,
) : (TextView) -> LinkTextBuilder {
  /**
   * Delegates wholly to SharedHelpers.boldLinkText, passing the view, the resource, the fixed
   * phrase and 2 unchanged.
   */
  override fun invoke(view: TextView): LinkTextBuilder =
    SharedHelpers.boldLinkText(
      activity,
      R.string.domestic_privacy_content1,
      view,
      "本服务",
      2,
    )
}
