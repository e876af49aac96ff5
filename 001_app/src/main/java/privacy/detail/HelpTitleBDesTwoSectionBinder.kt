package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Binds a section that calls only PrivacyPageBuilders.articleBody, with no PrivacyPageBuilders.headingText entry before it.
 */
class HelpTitleBDesTwoSectionBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            PrivacyPageBuilders.articleBody(this, HelpTitleBDesTwoText(activity))
        }
    }
}
