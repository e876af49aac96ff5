package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSectionsBinder3(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // PrivacyIntroductionTitle is a shared object. The two items after it are built per call.
        a_2.i(section, PrivacyIntroductionTitle)
        a_2.a(section, PrivacyContent1Text(activity))
        a_2.a(section, DomesticContent2Label(activity))
    }
}
