package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionListBinder(val activity: PrivacyPolicyDomesticActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // a_2.i comes first, then six a_2.a calls in the listed order; every invoke creates new
        // binders.
        a_2.i(section, DomesticSection1Part5Label(activity))
        a_2.a(section, DomesticSection1Part5Content1Label(activity))
        a_2.a(section, DomesticSection1Part5Content2Label(activity))
        a_2.a(section, PrivacySection1Part5Content3Binder(activity))
        a_2.a(section, PrivacySection1Part5Content4Binder(activity))
        a_2.a(section, PrivacySection1Part5Content5Binder(activity))
        a_2.a(section, PrivacySection1Part5Content6Binder(activity))
    }
}
