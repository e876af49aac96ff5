/*
 * Fills a section with section 1 material. invoke passes a heading provider to headingText, then
 * three body providers to articleBody in the order content 1, content 2 dialog, content 3. All
 * four providers are built around the same activity.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection1ContentBuilder(
    val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, DomesticSection1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection1Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection1Content2Dialog(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection1Content3Text(activity))
    }
}
