package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsFive(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // Two consecutive headingText calls come before the single articleBody call, so this is
        // not a strict heading/body pairing.
        PrivacyPageBuilders.headingText(section, HelpTitleATwoTitleText(activity))
        PrivacyPageBuilders.headingText(section, HelpTitleATwoOne(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleATwoOneDetail(activity))
    }

}
