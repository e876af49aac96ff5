/*
 * Fills a section with two headings, the label from PrivacyCloudLinkLabel and then the
 * cloud_link_2 string from CloudLinkTwoText, both added through PrivacyPageBuilders.headingText.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailSectionSetup(val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit{
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // Each invoke builds new text source instances bound to the same activity, so nothing is
        // shared between calls.
        section.apply {
            // Both entries go through headingText, with no articleBody call; PrivacyCloudLinkLabel
            // runs before CloudLinkTwoText.
            PrivacyPageBuilders.headingText(this, PrivacyCloudLinkLabel(activity))
            PrivacyPageBuilders.headingText(this, CloudLinkTwoText(activity))
        }
    }
}
