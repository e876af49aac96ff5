package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigI(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * The title goes through i before its description goes through a, both on this section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, HelpA4Text(activity))
        a_2.a(section, HelpA4DesText(activity))
    }
}
