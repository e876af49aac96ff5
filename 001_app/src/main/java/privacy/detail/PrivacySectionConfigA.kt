package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigA(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * Title text goes through sectionHeading and its follow-up through articleBody, in this order,
     * on one section.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.sectionHeading(section, CloudLinkThreeText(activity))
        PrivacyPageBuilders.articleBody(section, CloudLinkFourText(activity))
    }
}
