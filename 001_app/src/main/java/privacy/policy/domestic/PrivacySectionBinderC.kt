package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionBinderC(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * All three entries go through a_2.a, and unlike the section binders there is no a_2.i call
     * here.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.a(section, DownloadLinkBinder(activity))
        a_2.a(section, CloudLink1Text(activity))
        a_2.a(section, CloudLink2Text(activity))
    }
}
