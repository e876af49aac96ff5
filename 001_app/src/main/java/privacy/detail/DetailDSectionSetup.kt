package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailDSectionSetup(val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit{
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            // DetailDText goes through i, then its description TitleDDescText through a, in that
            // order.
            a_2.i(this, DetailDText(activity))
            a_2.a(this, TitleDDescText(activity))
        }
    }
}
