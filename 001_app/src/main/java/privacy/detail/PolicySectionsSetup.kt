/*
 * Fills one policy section with the B-four block: a leading title and its description list, then
 * eight numbered subsections, each a sectionHeading title paired with an articleBody description.
 * Every text source is a new instance bound to the same activity and is handed to
 * PrivacyPageBuilders with the section as receiver through apply. The builder calls run one after
 * another on that one section, so adding, removing or moving a pair changes what the section
 * receives and in which order.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PolicySectionsSetup(val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            // HelpTitleBFourTitle goes through headingText, unlike the numbered titles below, which
            // go through sectionHeading.
            PrivacyPageBuilders.headingText(this, HelpTitleBFourTitle(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleBFourDesList(activity))

            // Each sectionHeading call is followed by an articleBody call with the matching
            // description class, from one to eight. The calls run top to bottom in exactly
            // this order.
            PrivacyPageBuilders.sectionHeading(this, HelpTitleBFourOne(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleBFourOneDesFormatted(activity))
            PrivacyPageBuilders.sectionHeading(this, DetailTitleFourTwoText(activity))
            PrivacyPageBuilders.articleBody(this, DetailTitleFourTwoDesText(activity))
            PrivacyPageBuilders.sectionHeading(this, PrivacyBFourThreeLabel(activity))
            PrivacyPageBuilders.articleBody(this, PrivacyBFourThreeDesLabel(activity))
            // TitleBFourFourText resolves the title_b_four_four string through the activity's
            // getString.
            PrivacyPageBuilders.sectionHeading(this, TitleBFourFourText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleBFourFourDesText(activity))

            PrivacyPageBuilders.sectionHeading(this, HelpTitleBFourFiveText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleBFourFiveDesText(activity))
            PrivacyPageBuilders.sectionHeading(this, HelpTitleBFourSixText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleBFourSixDesText(activity))

            PrivacyPageBuilders.sectionHeading(this, HelpTitleBFourSevenText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleBFourSevenDesFormatter(activity))

            PrivacyPageBuilders.sectionHeading(this, HelpTitleBFourEightText(activity))
            // The b_four_eight des_two string is not added here; TitleBFourEightSectionSetup, a
            // separate section setup, supplies it as a body with no heading.
            PrivacyPageBuilders.articleBody(this, HelpTitleBFourEightDes26Text(activity))
        }
    }
}
