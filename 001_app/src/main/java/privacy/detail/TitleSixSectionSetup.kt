package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleSixSectionSetup(val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            // The title goes through sectionHeading, then its description through articleBody,
            // always in that order.
            PrivacyPageBuilders.sectionHeading(this, TitleSixText(activity))
            PrivacyPageBuilders.articleBody(this, TitleSixDescText(activity))
        }
    }
}
