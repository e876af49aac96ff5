package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionSimpleFormatter(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * Passes the heading provider to i, then DetailSimpleText to a, on the same section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, HelpDetailB(activity))
        a_2.a(section, DetailSimpleText(activity))
    }
}
