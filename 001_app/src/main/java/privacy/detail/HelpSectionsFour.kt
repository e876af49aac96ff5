/*
 * Populates a privacy policy section with twelve text providers, alternating heading and body
 * entries through PrivacyPageBuilders. Every call to invoke creates new provider objects, and all
 * of them share the one activity reference this class holds, so invoking it again repeats the same
 * twelve calls. Nothing is returned, and all output goes through the PrivacyPageBuilders calls on
 * the section passed in.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsFour(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // Six pairs follow, each a headingText call and then an articleBody call. Providers reach
        // the section in exactly this order, so move pairs together.
        PrivacyPageBuilders.headingText(section, HelpTitleDDesTwoText(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleDDesTwoDesText(activity))
        PrivacyPageBuilders.headingText(section, HelpTitleDDesTwoOneTitleText(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleDDesTwoOneTitleDesText(activity))
        PrivacyPageBuilders.headingText(section, HelpTitleDDesTwoTwoTitleText(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleDDesTwoTwoTitleDesText(activity))
        PrivacyPageBuilders.headingText(section, HelpTitleDDesTwoThreeTitleText(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleDDesTwoThreeDesText(activity))
        PrivacyPageBuilders.headingText(section, HelpTitleDDesTwoFourTitle(activity))
        // HelpD2Des4Text is the body provider for the heading from HelpTitleDDesTwoFourTitle,
        // whose string is the d_des_two_four_title resource.
        PrivacyPageBuilders.articleBody(section, HelpD2Des4Text(activity))
        PrivacyPageBuilders.headingText(section, HelpD2FiveTitleText(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleDDesTwoFiveDesText(activity))
    }

}
