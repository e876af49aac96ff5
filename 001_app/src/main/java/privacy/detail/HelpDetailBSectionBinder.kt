/*
 * Fills one privacy-policy section with two entries: a sectionHeading built from HelpDetailBText,
 * then an articleBody built from HelpTitleBDesText. Both providers are created anew on each invoke
 * with the same activity.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpDetailBSectionBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            // Starts with sectionHeading, not headingText as the other section binders do.
            PrivacyPageBuilders.sectionHeading(this, HelpDetailBText(activity))
            PrivacyPageBuilders.articleBody(this, HelpTitleBDesText(activity))
        }

    }
}
