/*
 * Gives one Section the A-nine title as its heading and the A-nine description, with four bolded
 * phrases, as its body.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionHelpNineBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    /**
     * HelpTitleANineText goes to PrivacyPageBuilders.sectionHeading before HelpTitleANineDes24Sheet goes to PrivacyPageBuilders.articleBody, on the same
     * section.
     */
    override fun invoke(sectionHelpDetailA: Section) {
        PrivacyPageBuilders.sectionHeading(sectionHelpDetailA, HelpTitleANineText(activity))
        // This provider returns a LinkTextBuilder rather than a String, so this body carries the
        // bold spans built in HelpTitleANineDes24Sheet.
        PrivacyPageBuilders.articleBody(sectionHelpDetailA, HelpTitleANineDes24Sheet(activity))
    }
}
