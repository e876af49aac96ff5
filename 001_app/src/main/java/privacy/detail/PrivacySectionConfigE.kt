package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigE(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // The title goes through headingText before its description goes through articleBody, both
        // on this section.
        PrivacyPageBuilders.headingText(section, TitleDDescOneText(activity))
        PrivacyPageBuilders.articleBody(section, HelpD1DesText(activity))
    }
}
