package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigA(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * Title text goes through b and its follow-up through a, in this order, on one section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.b(section, CloudLinkThreeText(activity))
        a_2.a(section, CloudLinkFourText(activity))
    }
}
