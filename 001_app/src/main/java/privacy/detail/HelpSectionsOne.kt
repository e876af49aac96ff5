package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsOne(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // This section receives a single provider, passed to a_2.a with no a_2.i call before it.
        a_2.a(section, HelpTitleText(activity))
    }

}
