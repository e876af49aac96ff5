package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigJ(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * The title goes through sectionHeading before its description goes through articleBody, both
     * on this section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.sectionHeading(section, HelpA8Text(activity))
        PrivacyPageBuilders.articleBody(section, HelpA8DesText(activity))
    }
}
