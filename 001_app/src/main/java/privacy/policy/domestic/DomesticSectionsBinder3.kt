/*
 * Fills the introduction section: the PrivacyIntroductionTitle heading, then PrivacyContent1Text,
 * then DomesticContent2Label. The title is passed as an object without the activity, while both
 * bodies are built from it.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSectionsBinder3(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, PrivacyIntroductionTitle)
        PrivacyPageBuilders.articleBody(section, PrivacyContent1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticContent2Label(activity))
    }
}
