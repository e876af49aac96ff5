package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionThreeStepFormatter(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * The first two providers go through headingText and the last one through articleBody, all on
     * one section in this order.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, HelpTitleDDesThreeTitle(activity))
        PrivacyPageBuilders.headingText(section, HelpTitleDDesThreeDes(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleDDesThreeDesTwo(activity))
    }
}
