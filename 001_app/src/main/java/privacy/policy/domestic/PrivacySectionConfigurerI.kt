package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySectionConfigurerI(
  private val activity: PrivacyPolicyDomesticActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
  /**
   * The part 3 text goes to a_2.i before its content goes to a_2.a; keep that order.
   */
  override fun invoke(section: COUIPrivacyPolicyView.Section) {
    a_2.i(section, Section1Part3Text(activity))
    a_2.a(section, Section1Part3Content1Text(activity))
  }
}
