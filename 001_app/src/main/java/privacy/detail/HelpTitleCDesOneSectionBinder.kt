/*
 * Fills one section with a heading from HelpTitleCDesOneText followed by a body from
 * HelpTitleCDesOneHighlighter. The heading gets a String provider while the body gets a
 * LinkTextBuilder provider.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleCDesOneSectionBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            PrivacyPageBuilders.headingText(this, HelpTitleCDesOneText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleCDesOneHighlighter(activity))
        }
    }
}
