package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.e_2
import androidx.activity.k
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySection5Part1Text(private val activity: PrivacyPolicyDomesticActivity) :
  (TextView) -> LinkTextBuilder {
  /**
   * Passes the view to e_2.k with null and 1, as the other section builders do.
   */
  override fun invoke(view: TextView): LinkTextBuilder =
    e_2.k(activity, R.string.domestic_privacy_section5_part1, view, null, 1)
}
