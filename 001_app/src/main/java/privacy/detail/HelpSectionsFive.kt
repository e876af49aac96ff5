package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsFive(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // Two consecutive PrivacyPageBuilders.headingText calls come before the single PrivacyPageBuilders.articleBody call, so this is not a strict
        // i/a pairing.
        PrivacyPageBuilders.headingText(section, HelpTitleATwoTitleText(activity))
        PrivacyPageBuilders.headingText(section, HelpTitleATwoOne(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleATwoOneDetail(activity))
    }

}
