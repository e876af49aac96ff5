package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionHelpNineBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    /**
     * HelpTitleANineText goes to a_2.b before HelpTitleANineDes24Sheet goes to a_2.a, on the same
     * section.
     */
    override fun invoke(sectionHelpDetailA: Section) {
        a_2.b(sectionHelpDetailA, HelpTitleANineText(activity))
        a_2.a(sectionHelpDetailA, HelpTitleANineDes24Sheet(activity))
    }
}
