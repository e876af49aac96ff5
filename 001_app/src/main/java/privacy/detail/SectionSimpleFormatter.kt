/*
 * Fills a privacy policy section with a heading and then the DetailSimpleText body, in that order.
 * It is passed around as a (Section) -> Unit function.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionSimpleFormatter(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, HelpDetailB(activity))
        PrivacyPageBuilders.articleBody(section, DetailSimpleText(activity))
    }
}
