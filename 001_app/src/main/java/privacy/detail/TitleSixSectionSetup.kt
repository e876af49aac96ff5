package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleSixSectionSetup(val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            // The title goes through b, then its description through a, always in that order.
            a_2.b(this, TitleSixText(activity))
            a_2.a(this, TitleSixDescText(activity))
        }
    }
}
