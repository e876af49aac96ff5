package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionThreeStepFormatter(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * The first two providers go through i and the last one through a, all on one section in this
     * order.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, HelpTitleDDesThreeTitle(activity))
        a_2.i(section, HelpTitleDDesThreeDes(activity))
        a_2.a(section, HelpTitleDDesThreeDesTwo(activity))
    }
}
