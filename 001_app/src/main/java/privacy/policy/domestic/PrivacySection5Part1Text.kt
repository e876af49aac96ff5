package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection5Part1Text(private val activity: PrivacyPolicyDomesticActivity) :
  (TextView) -> LinkTextBuilder {
  /**
   * Passes the view to SharedHelpers.boldLinkText with null and 1, as the other section builders do.
   */
  override fun invoke(view: TextView): LinkTextBuilder =
    SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section5_part1, view, null, 1)
}
