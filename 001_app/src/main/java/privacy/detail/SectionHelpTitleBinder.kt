package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionHelpTitleBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    override fun invoke(sectionHelpDetailB: Section) {
        // Only HelpTitleBFiveDesThreeText is passed, through a_2.a; a_2.b is never called here.
        a_2.a(sectionHelpDetailB, HelpTitleBFiveDesThreeText(activity))
    }
}
