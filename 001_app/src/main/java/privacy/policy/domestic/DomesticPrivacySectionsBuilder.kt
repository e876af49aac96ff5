package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticPrivacySectionsBuilder(
    val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * The heading provider goes through i once, then the three content providers through a, in
     * this fixed order.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, DomesticSection12Text(activity))
        a_2.a(section, DomesticSection12Content1Text(activity))
        a_2.a(section, DomesticSection12Content2Text(activity))
        a_2.a(section, DomesticSection12Content3Text(activity))
    }
}
