package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsSix(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // A single PrivacyPageBuilders.headingText then PrivacyPageBuilders.articleBody pair. Both providers are built from the same activity.
        PrivacyPageBuilders.headingText(section, HelpDetailA(activity))
        PrivacyPageBuilders.articleBody(section, HelpDetailADetail(activity))

    }

}
