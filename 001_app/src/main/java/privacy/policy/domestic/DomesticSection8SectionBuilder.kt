/*
 * Fills a section with section 8 material. invoke hands DomesticSection8Text to headingText, then
 * the content 1 and content 2 providers to articleBody, in that order. All three providers share
 * one activity.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection8SectionBuilder(
    val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, DomesticSection8Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection8Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection8Content2Text(activity))
    }
}
