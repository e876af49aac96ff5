package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySectionsConfigurer(
  private val activity: PrivacyPolicyDomesticActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
  /**
   * The section 9 title goes to PrivacyPageBuilders.headingText first. The PrivacyPageBuilders.articleBody calls then follow part and content
   * numbering, so keep new entries in that sequence.
   */
  override fun invoke(section: COUIPrivacyPolicyView.Section) {

    PrivacyPageBuilders.headingText(section, DomesticSection9Text(activity))

    PrivacyPageBuilders.articleBody(section, Section9Part1Text(activity))
    PrivacyPageBuilders.articleBody(section, Section9Part1Content1Text(activity))

    PrivacyPageBuilders.articleBody(section, Section9Part2Text(activity))
    PrivacyPageBuilders.articleBody(section, Section9Part2Content1Text(activity))
    PrivacyPageBuilders.articleBody(section, PrivacySection9Part2Content2Text(activity))
    PrivacyPageBuilders.articleBody(section, PrivacySection9Part2Content3Text(activity))
  }
}
