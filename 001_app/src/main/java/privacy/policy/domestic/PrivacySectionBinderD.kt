package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionBinderD(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    /**
     * There is one PrivacyPageBuilders.headingText call, then nine PrivacyPageBuilders.articleBody calls in order: the part 1 label and content, then
     * the part 2 label and contents 1 through 6.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, DomesticSection3Text(activity))

        PrivacyPageBuilders.articleBody(section, DomesticSection3Part1Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection3Part1Content1Text(activity))

        PrivacyPageBuilders.articleBody(section, DomesticSection3Part2Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection3Part2Content1Text(activity))
        // Part 2 contents 2 through 5 use unprefixed classes, while its other entries use
        // Domestic-prefixed ones.
        PrivacyPageBuilders.articleBody(section, Section3Part2Content2Text(activity))
        PrivacyPageBuilders.articleBody(section, Section3Part2Content3Text(activity))
        PrivacyPageBuilders.articleBody(section, Section3Part2Content4Text(activity))
        PrivacyPageBuilders.articleBody(section, Section3Part2Content5Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection3Part2Content6Text(activity))
    }
}
