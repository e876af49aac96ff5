package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection8SectionBuilder(
    val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * i takes the section 8 heading once; a then takes its two content providers in numeric order.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, DomesticSection8Text(activity))
        a_2.a(section, DomesticSection8Content1Text(activity))
        a_2.a(section, DomesticSection8Content2Text(activity))
    }
}
