package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Binds the A-one-one section, with the title through PrivacyPageBuilders.headingText and then its detail through PrivacyPageBuilders.articleBody.
 */
class HelpTitleAOneOneSectionBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            PrivacyPageBuilders.headingText(this, HelpTitleAOneOneText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleAOneOneDetailText(activity))
        }
    }
}
