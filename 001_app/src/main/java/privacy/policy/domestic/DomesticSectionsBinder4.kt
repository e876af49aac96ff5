package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSectionsBinder4(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // i receives PrivacySection10Text before the three section 10 labels are passed to a, in
        // order.
        a_2.i(section, PrivacySection10Text(activity))
        a_2.a(section, DomesticSection10Content1Label(activity))
        a_2.a(section, DomesticSection10Content2Label(activity))
        a_2.a(section, DomesticSection10Content3Label(activity))
    }
}
