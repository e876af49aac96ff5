package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticPrivacySectionsBuilder(
    val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * The heading provider goes through headingText once, then the three content providers through
     * articleBody, in this fixed order.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, DomesticSection12Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection12Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection12Content2Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection12Content3Text(activity))
    }
}
