package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Binds section B, with a title provider followed by its description.
 */
class HelpDetailBSectionBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            // Starts with a_2.b, not a_2.i as the other section binders do.
            a_2.b(this, HelpDetailBText(activity))
            a_2.a(this, HelpTitleBDesText(activity))
        }

    }
}
