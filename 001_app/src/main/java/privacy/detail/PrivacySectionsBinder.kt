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

    /**
     * Headings and bodies alternate in pairs. Keep each body right after its heading when
     * reordering or adding blocks.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // Only this opening item uses addHeadingText. The entries below use addSectionHeading.
        section.addHeadingText(factory = HelpTitleAFiveText(activity))
        section.addArticleBody(factory = HelpContentHighlighter(activity))
        section.addSectionHeading(factory = HelpTitleAFiveOne(activity))
        section.addArticleBody(factory = HelpTitleAFiveOneDesFormatted(activity))
        section.addSectionHeading(factory = HelpTitleAFiveTwo(activity))
        section.addArticleBody(factory = HelpTitleAFiveTwoDes(activity))
        section.addSectionHeading(factory = DetailTitleFiveThreeText(activity))
        section.addArticleBody(factory = DetailTitleFiveThreeDesText(activity))
        // This heading is given inline rather than by a factory class, but it still supplies a
        // string from the activity.
        section.addSectionHeading {
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_five_four)
        }
        section.addArticleBody(factory = HelpTitleAFiveFourDesText(activity))
        section.addSectionHeading(factory = HelpTitleAFiveFiveText(activity))
        section.addArticleBody(factory = HelpTitleAFiveFiveDesPathText(activity))
        section.addSectionHeading(factory = HelpTitleAFiveSixText(activity))
        section.addArticleBody(factory = HelpTitleAFiveSixDesText(activity))
        section.addSectionHeading(factory = HelpTitleAFiveSevenText(activity))
        section.addArticleBody(factory = HelpTitleAFiveSevenDesText(activity))
    }
}
