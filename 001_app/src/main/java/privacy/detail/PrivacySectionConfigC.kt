package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigC(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * The title goes through sectionHeading before its description goes through articleBody, both
     * on this section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.sectionHeading(section, TitleSevenText(activity))
        PrivacyPageBuilders.articleBody(section, HelpSevenDesTitleView(activity))
    }
}
