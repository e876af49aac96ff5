package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionBinderA(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {

    /**
     * Every binder gets the same activity instance, and this binder keeps no state of its own.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // Only this first call uses a_2.i. All the later ones use a_2.a in the listed order: parts
        // 1 to 4, children in between.
        a_2.i(section, PrivacySection4Binder(activity))

        a_2.a(section, DomesticSection4Part1Text(activity))
        a_2.a(section, DomesticSection4Part1Content1Text(activity))

        a_2.a(section, DomesticSection4Part2Text(activity))
        a_2.a(section, DomesticSection4Part2Content1Text(activity))
        a_2.a(section, DomesticSection4Part2Content2Label(activity))
        a_2.a(section, DomesticSection4Part2Content3Text(activity))

        a_2.a(section, DomesticSection4Part2Child1Label(activity))
        a_2.a(section, DomesticSection4Part2Child1Content1Label(activity))

        // The child 2 entries use Privacy-prefixed classes, while most neighbouring entries use
        // Domestic-prefixed ones.
        a_2.a(section, PrivacySection4Part2Child2Text(activity))
        a_2.a(section, PrivacySection4Part2Child2Content1Text(activity))
        a_2.a(section, PrivacySection4Part2Child2Content2Text(activity))

        a_2.a(section, DomesticSection4Part3Label(activity))
        a_2.a(section, DomesticSection4Part3Content1Label(activity))
        a_2.a(section, DomesticSection4Part3Content2Label(activity))
        a_2.a(section, DomesticSection4Part3Content3Label(activity))
        a_2.a(section, PrivacySection4Part3Content4Binder(activity))

        // Part 4 mixes three Privacy-prefixed binders with one Domestic-prefixed text as its last
        // entry.
        a_2.a(section, PrivacySection4Part4Binder(activity))
        a_2.a(section, PrivacySection4Part4Content1Binder(activity))
        a_2.a(section, PrivacySection4Part4Content2Binder(activity))
        a_2.a(section, DomesticSection4Part4Content3Text(activity))
    }
}
