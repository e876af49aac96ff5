/*
 * Fills one policy section with a section 1 part 4 heading and then one article body. The two
 * builder calls run in this order, heading first, and both text objects share the same activity.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSectionsBinder(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, PrivacySection1Part4Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection1Part4Content1Dialog(activity))
    }
}
