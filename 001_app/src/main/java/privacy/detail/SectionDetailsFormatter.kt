package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionDetailsFormatter(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * Passes the title provider to i, then the description provider to a, on the same section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, HelpTitleCDesThree(activity))
        a_2.a(section, HelpTitleCDesThreeDesTwentySeven(activity))
    }
}
