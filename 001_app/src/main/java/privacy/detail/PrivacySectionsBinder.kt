/*
 * Builds one privacy policy Section as a fixed sequence. It starts with a heading text and its
 * article body, then adds seven sub-heading and body pairs, each body added right after its
 * sub-heading. Every entry is a helper object built from the activity, except the five_four
 * heading, which is an inline lambda reading a string resource.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.addArticleBody
import com.garberex.appcompat.privacypolicy.addHeadingText
import com.garberex.appcompat.privacypolicy.addSectionHeading
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/* file: PrivacySectionsBinder.kt */
class PrivacySectionsBinder(private val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.addHeadingText(HelpTitleAFiveText(activity))
        section.addArticleBody(HelpContentHighlighter(activity))
        // Headings and bodies are paired only by call order, so moving one call would attach a
        // body to the wrong sub-heading.
        section.addSectionHeading(HelpTitleAFiveOne(activity))
        section.addArticleBody(HelpTitleAFiveOneDesFormatted(activity))
        section.addSectionHeading(HelpTitleAFiveTwo(activity))
        section.addArticleBody(HelpTitleAFiveTwoDes(activity))
        section.addSectionHeading(DetailTitleFiveThreeText(activity))
        section.addArticleBody(DetailTitleFiveThreeDesText(activity))
        // This heading is read through activity.getString each time the lambda runs, not held in a
        // helper object.
        section.addSectionHeading {
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_five_four)
        }
        section.addArticleBody(HelpTitleAFiveFourDesText(activity))
        section.addSectionHeading(HelpTitleAFiveFiveText(activity))
        section.addArticleBody(HelpTitleAFiveFiveDesPathText(activity))
        section.addSectionHeading(HelpTitleAFiveSixText(activity))
        section.addArticleBody(HelpTitleAFiveSixDesText(activity))
        section.addSectionHeading(HelpTitleAFiveSevenText(activity))
        section.addArticleBody(HelpTitleAFiveSevenDesText(activity))
    }
}
