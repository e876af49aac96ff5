package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySectionConfigurerB(
  private val activity: PrivacyPolicyDomesticActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
  /**
   * CloudLink3Text goes through a_2.b, then PrivacyDetailCloudLink4Text through a_2.a; keep this
   * order.
   */
  override fun invoke(section: COUIPrivacyPolicyView.Section) {
    a_2.b(section, CloudLink3Text(activity))
    a_2.a(section, PrivacyDetailCloudLink4Text(activity))
  }
}
