/*
 * Fills one privacy-policy section by calling headingText with a HelpDetailCText provider and then
 * articleBody with a HelpTitleCDesText provider. Each provider is built on every invoke from the
 * same activity.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpDetailCSectionBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            PrivacyPageBuilders.headingText(this, HelpDetailCText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleCDesText(activity))
        }
    }
}
