package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

/**
 * Only two entries: the section2 string through a_2.i, then its content1 through a_2.a.
 */
internal class DomesticSectionsThirdBuilder(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section) { activity.getString(R.string.domestic_privacy_section2) }
        a_2.a(section) { activity.getString(R.string.domestic_privacy_section2_content1) }
    }

}
