package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsTwo(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // The first provider goes through PrivacyPageBuilders.sectionHeading rather than PrivacyPageBuilders.headingText, unlike the pairs in other
        // sections.
        PrivacyPageBuilders.sectionHeading(section, HelpTitleBOneTitleText(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleBOneDes(activity))
    }
}
