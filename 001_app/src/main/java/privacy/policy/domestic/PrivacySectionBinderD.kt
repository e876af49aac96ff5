package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionBinderD(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * There is one a_2.i call, then nine a_2.a calls in order: the part 1 label and content, then
     * the part 2 label and contents 1 through 6.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, DomesticSection3Text(activity))

        a_2.a(section, DomesticSection3Part1Label(activity))
        a_2.a(section, DomesticSection3Part1Content1Text(activity))

        a_2.a(section, DomesticSection3Part2Label(activity))
        a_2.a(section, DomesticSection3Part2Content1Text(activity))
        // Part 2 contents 2 through 5 use unprefixed classes, while its other entries use
        // Domestic-prefixed ones.
        a_2.a(section, Section3Part2Content2Text(activity))
        a_2.a(section, Section3Part2Content3Text(activity))
        a_2.a(section, Section3Part2Content4Text(activity))
        a_2.a(section, Section3Part2Content5Text(activity))
        a_2.a(section, DomesticSection3Part2Content6Text(activity))
    }
}
