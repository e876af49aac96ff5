package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionFormatter(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * Passes the title provider to i, then the detail provider to a, on the same section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, HelpTitleATwoTwo(activity))
        a_2.a(section, HelpTitleATwoTwoDetail(activity))
    }
}
