/*
 * Fills one privacy-policy section by passing activity-bound factories to PrivacyPageBuilders: one
 * title through headingText, then several body entries through articleBody. Each call makes a
 * fresh factory instance holding the same activity, and every factory is handed the section
 * together with a (TextView) -> Any that produces the entry's content.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigB(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * The title label goes through headingText, then six entries through articleBody in listed
     * order; only the last returns a helper.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, PrivacyThreeTitleLabel(activity))
        PrivacyPageBuilders.articleBody(section, PrivacyThreeDesLabel(activity))
        PrivacyPageBuilders.articleBody(section, TitleThreeOneLinkView(activity))
        PrivacyPageBuilders.articleBody(section, TitleThreeTwoLinkView(activity))
        PrivacyPageBuilders.articleBody(section, TitleThreeThreeLinkView(activity))
        PrivacyPageBuilders.articleBody(section, TitleThreeFourLinkView(activity))
        // This final entry runs createTextViewHelper and applyBoldSpan, so its content arrives as
        // a helper with a bold part.
        PrivacyPageBuilders.articleBody(section, HelpTitleWithContentView(activity))
    }
}
