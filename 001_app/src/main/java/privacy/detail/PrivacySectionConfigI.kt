package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigI(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * The title goes through headingText before its description goes through articleBody, both on
     * this section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, HelpA4Text(activity))
        PrivacyPageBuilders.articleBody(section, HelpA4DesText(activity))
    }
}
