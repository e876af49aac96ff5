package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionBinderB(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * The part text goes to a_2.i before its single content text goes to a_2.a.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, Section1Part2Text(activity))
        a_2.a(section, Section1Part2Content1Text(activity))
    }
}
