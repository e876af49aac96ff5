package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection11SectionsBinder(val activity: PrivacyPolicyDomesticActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // a_2.i takes the section heading binder first; the two a_2.a calls follow in this order.
        a_2.i(section, PrivacySection11Binder(activity))
        a_2.a(section, PrivacySection11Content1Binder(activity))
        a_2.a(section, PrivacySection11Content2Binder(activity))
    }
}
