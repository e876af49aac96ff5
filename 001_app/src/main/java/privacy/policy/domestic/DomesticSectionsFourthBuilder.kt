package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

/**
 * Two entries only: the section7 heading through a_2.i, then section7 content1 through a_2.a, in
 * that order.
 */
internal class DomesticSectionsFourthBuilder(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section) { activity.getString(R.string.domestic_privacy_section7) }
        a_2.a(section) { activity.getString(R.string.domestic_privacy_section7_content1) }
    }
}
