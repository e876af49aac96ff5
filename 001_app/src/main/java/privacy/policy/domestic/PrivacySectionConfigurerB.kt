/*
 * Fills one COUIPrivacyPolicyView.Section with a heading from CloudLink3Text, then a body from
 * PrivacyDetailCloudLink4Text, both bound to the held activity.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class PrivacySectionConfigurerB(
  private val activity: PrivacyPolicyDomesticActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
  /**
   * CloudLink3Text goes through PrivacyPageBuilders.sectionHeading, then PrivacyDetailCloudLink4Text through PrivacyPageBuilders.articleBody; keep this
   * order.
   */
  override fun invoke(section: COUIPrivacyPolicyView.Section) {
    // Uses PrivacyPageBuilders.sectionHeading, whereas PrivacySectionConfigurerI and
    // PrivacySectionsConfigurer use headingText for their titles.
    PrivacyPageBuilders.sectionHeading(section, CloudLink3Text(activity))
    // Each invoke constructs fresh text objects, so nothing is kept between configured sections.
    PrivacyPageBuilders.articleBody(section, PrivacyDetailCloudLink4Text(activity))
  }
}
