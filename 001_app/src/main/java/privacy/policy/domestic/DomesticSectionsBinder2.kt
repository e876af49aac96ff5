package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSectionsBinder2(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // Thirteen items go to a in this order, with a new instance per call. Reordering these
        // lines changes the order they are passed.
        a_2.a(section, PrivacyContent9Text(activity))
        a_2.a(section, Content10Text(activity))
        a_2.a(section, Content11Text(activity))
        a_2.a(section, Content12Text(activity))
        a_2.a(section, Content13Text(activity))
        a_2.a(section, PrivacyContent14Text(activity))
        a_2.a(section, PrivacyContent15Text(activity))
        a_2.a(section, PrivacyContent16Text(activity))
        a_2.a(section, PrivacyContent17Text(activity))
        a_2.a(section, DomesticContent18Text(activity))
        a_2.a(section, DomesticContent19Text(activity))
        a_2.a(section, DomesticContent20Text(activity))
        a_2.a(section, DomesticContent21Text(activity))
    }
}
