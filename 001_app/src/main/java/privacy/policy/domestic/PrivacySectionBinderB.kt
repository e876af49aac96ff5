package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionBinderB(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * The part text goes to PrivacyPageBuilders.headingText before its single content text goes to PrivacyPageBuilders.articleBody.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, Section1Part2Text(activity))
        PrivacyPageBuilders.articleBody(section, Section1Part2Content1Text(activity))
    }
}
