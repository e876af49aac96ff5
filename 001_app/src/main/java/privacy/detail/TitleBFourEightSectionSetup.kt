package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleBFourEightSectionSetup(val activity: PrivacyPolicyExpActivity): (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            // Only an articleBody call here, with no sectionHeading title before it;
            // TitleBFourEightDescTwoText is the sole entry.
            PrivacyPageBuilders.articleBody(this, TitleBFourEightDescTwoText(activity))
        }
    }

}
