package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailSectionSetup(val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit{
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            // Both entries go through i, with no a call; PrivacyCloudLinkLabel runs before
            // CloudLinkTwoText.
            a_2.i(this, PrivacyCloudLinkLabel(activity))
            a_2.i(this, CloudLinkTwoText(activity))
        }
    }
}
