package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionsBinder(val activity: PrivacyPolicyDomesticActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * Every invoke builds fresh binder instances, and each one keeps a reference to the activity.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // a_2.i runs once, before anything else; the thirteen a_2.a calls then follow in the
        // listed order.
        a_2.i(section, PrivacySection5Text(activity))
        a_2.a(section, PrivacySection5Part1Text(activity))
        a_2.a(section, DomesticSection5Part1Content1Label(activity))
        a_2.a(section, DomesticSection5Part1Content2Label(activity))
        a_2.a(section, SensitiveInfoLabel(activity))
        a_2.a(section, DomesticSection5Part1Content4Label(activity))
        a_2.a(section, PrivacySection5Part1Content5Binder(activity))
        a_2.a(section, PrivacySection5Part1Content6Binder(activity))
        a_2.a(section, PrivacySection5Part1Content7Binder(activity))
        a_2.a(section, Section5Part1Content8Text(activity))
        a_2.a(section, Section5Part1Content9Text(activity))
        a_2.a(section, Section5Part2Text(activity))
        a_2.a(section, PrivacySection5Part2Content1Text(activity))
        a_2.a(section, PrivacySection5Part2Content2Text(activity))
    }
}
