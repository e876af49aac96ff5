package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Binds a section with a single provider. No PrivacyPageBuilders.articleBody or PrivacyPageBuilders.sectionHeading entries follow it.
 */
class PrivacySectionBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            PrivacyPageBuilders.headingText(this, DetailFourText(activity))
        }
    }
}
