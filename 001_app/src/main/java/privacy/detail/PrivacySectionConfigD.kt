package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigD(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * Two text callbacks come first, then TableLayoutSectionConfig is passed through j on the same
     * section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {

        a_2.b(section, HelpTitleBTwoTitle(activity))
        a_2.a(section, HelpTitleBTwoDes(activity))
        a_2.j(section, TableLayoutSectionConfig(activity))
    }
}
