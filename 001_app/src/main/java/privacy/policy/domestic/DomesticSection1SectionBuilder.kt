package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection1SectionBuilder(
    val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * Part 1 gets only its heading through headingText and a single content provider through
     * articleBody.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, DomesticSection1Part1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection1Part1Content1Text(activity))
    }
}
