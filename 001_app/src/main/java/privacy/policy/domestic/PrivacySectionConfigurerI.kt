package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySectionConfigurerI(
  private val activity: PrivacyPolicyDomesticActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
  /**
   * The part 3 text goes to PrivacyPageBuilders.headingText before its content goes to PrivacyPageBuilders.articleBody; keep that order.
   */
  override fun invoke(section: COUIPrivacyPolicyView.Section) {
    PrivacyPageBuilders.headingText(section, Section1Part3Text(activity))
    PrivacyPageBuilders.articleBody(section, Section1Part3Content1Text(activity))
  }
}
