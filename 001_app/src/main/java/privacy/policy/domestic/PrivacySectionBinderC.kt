package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionBinderC(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * All three entries go through PrivacyPageBuilders.articleBody, and unlike the section binders there is no PrivacyPageBuilders.headingText call
     * here.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.articleBody(section, DownloadLinkBinder(activity))
        PrivacyPageBuilders.articleBody(section, CloudLink1Text(activity))
        PrivacyPageBuilders.articleBody(section, CloudLink2Text(activity))
    }
}
