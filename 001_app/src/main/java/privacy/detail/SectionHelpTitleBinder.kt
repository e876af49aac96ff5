/*
 * Fills one Section with a single plain-text body entry, the B-five description-three string,
 * built from the held activity.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionHelpTitleBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    /**
     * The provider returns a plain String from activity.getString, so no span builder is involved
     * in this section's body.
     */
    override fun invoke(sectionHelpDetailB: Section) {
        // Only HelpTitleBFiveDesThreeText is passed, through PrivacyPageBuilders.articleBody; PrivacyPageBuilders.sectionHeading is never called here.
        PrivacyPageBuilders.articleBody(sectionHelpDetailB, HelpTitleBFiveDesThreeText(activity))
    }
}
