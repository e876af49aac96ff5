/*
 * Populates the main detail section by calling PrivacyPageBuilders six times on the same section.
 * Each call gets a newly created provider bound to the activity, so no provider state carries over
 * between invokes.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Binds the main detail section: one PrivacyPageBuilders.headingText call, four PrivacyPageBuilders.articleBody calls and one PrivacyPageBuilders.sectionHeading call.
 */
class PrivacyDetailSectionsBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            // This is the section's only headingText entry, and it is added before any body
            // entries.
            PrivacyPageBuilders.headingText(this, HelpContent1Text(activity))
            PrivacyPageBuilders.articleBody(this, HelpA1TitleWithContent(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleATwoText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleAThreeText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleALastOneText(activity))
            // The sectionHeading call comes last here, after all four articleBody calls.
            // HelpDetailBSectionBinder instead calls sectionHeading first.
            PrivacyPageBuilders.sectionHeading(this, HelpTitleALastTwoLinkText(activity))
        }
    }
}
