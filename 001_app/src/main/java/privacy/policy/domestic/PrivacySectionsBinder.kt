/*
 * Fills one COUIPrivacyPolicyView.Section with section 5 of the domestic policy. It adds one
 * heading from PrivacySection5Text, then thirteen body texts that cover part 1 and then part 2.
 * Every invoke builds each binder anew for the same activity.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionsBinder(val activity: PrivacyPolicyDomesticActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // PrivacyPageBuilders.headingText runs once, before anything else; the thirteen PrivacyPageBuilders.articleBody calls then follow in the
        // listed order.
        PrivacyPageBuilders.headingText(section, PrivacySection5Text(activity))
        // The first body text is the part 1 binder itself, and the numbered part 1 content binders
        // follow it.
        PrivacyPageBuilders.articleBody(section, PrivacySection5Part1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection5Part1Content1Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection5Part1Content2Label(activity))
        // SensitiveInfoLabel sits in the slot between the Content2 and Content4 labels of part 1.
        PrivacyPageBuilders.articleBody(section, SensitiveInfoLabel(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection5Part1Content4Label(activity))
        // These three binders belong to this package, and each returns its
        // domestic_privacy_section5_part1 content string through activity.getString.
        PrivacyPageBuilders.articleBody(section, PrivacySection5Part1Content5Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection5Part1Content6Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection5Part1Content7Binder(activity))
        PrivacyPageBuilders.articleBody(section, Section5Part1Content8Text(activity))
        PrivacyPageBuilders.articleBody(section, Section5Part1Content9Text(activity))
        // The last three body texts belong to part 2 and come after all part 1 entries.
        PrivacyPageBuilders.articleBody(section, Section5Part2Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection5Part2Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection5Part2Content2Text(activity))
    }
}
