package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySectionsConfigurer(
  private val activity: PrivacyPolicyDomesticActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
  /**
   * The section 9 title goes to a_2.i first. The a_2.a calls then follow part and content
   * numbering, so keep new entries in that sequence.
   */
  override fun invoke(section: COUIPrivacyPolicyView.Section) {

    a_2.i(section, DomesticSection9Text(activity))

    a_2.a(section, Section9Part1Text(activity))
    a_2.a(section, Section9Part1Content1Text(activity))

    a_2.a(section, Section9Part2Text(activity))
    a_2.a(section, Section9Part2Content1Text(activity))
    a_2.a(section, PrivacySection9Part2Content2Text(activity))
    a_2.a(section, PrivacySection9Part2Content3Text(activity))
  }
}
