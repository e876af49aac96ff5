package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsOne(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // This section receives a single provider, passed to PrivacyPageBuilders.articleBody with no PrivacyPageBuilders.headingText call before it.
        PrivacyPageBuilders.articleBody(section, HelpTitleText(activity))
    }

}
