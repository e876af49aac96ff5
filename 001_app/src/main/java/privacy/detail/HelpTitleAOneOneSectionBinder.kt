package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Binds the A-one-one section, with the title through a_2.i and then its detail through a_2.a.
 */
class HelpTitleAOneOneSectionBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            a_2.i(this, HelpTitleAOneOneText(activity))
            a_2.a(this, HelpTitleAOneOneDetailText(activity))
        }
    }
}
