package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionBinderA(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {

    /**
     * Every binder gets the same activity instance, and this binder keeps no state of its own.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // Only this first call uses PrivacyPageBuilders.headingText. All the later ones use PrivacyPageBuilders.articleBody in the listed order: parts
        // 1 to 4, children in between.
        PrivacyPageBuilders.headingText(section, PrivacySection4Binder(activity))

        PrivacyPageBuilders.articleBody(section, DomesticSection4Part1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection4Part1Content1Text(activity))

        PrivacyPageBuilders.articleBody(section, DomesticSection4Part2Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection4Part2Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection4Part2Content2Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection4Part2Content3Text(activity))

        PrivacyPageBuilders.articleBody(section, DomesticSection4Part2Child1Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection4Part2Child1Content1Label(activity))

        // The child 2 entries use Privacy-prefixed classes, while most neighbouring entries use
        // Domestic-prefixed ones.
        PrivacyPageBuilders.articleBody(section, PrivacySection4Part2Child2Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection4Part2Child2Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection4Part2Child2Content2Text(activity))

        PrivacyPageBuilders.articleBody(section, DomesticSection4Part3Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection4Part3Content1Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection4Part3Content2Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection4Part3Content3Label(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection4Part3Content4Binder(activity))

        // Part 4 mixes three Privacy-prefixed binders with one Domestic-prefixed text as its last
        // entry.
        PrivacyPageBuilders.articleBody(section, PrivacySection4Part4Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection4Part4Content1Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection4Part4Content2Binder(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection4Part4Content3Text(activity))
    }
}
