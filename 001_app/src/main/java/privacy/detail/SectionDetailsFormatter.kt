/*
 * Configures a privacy policy section: headingText comes first, then articleBody, and each
 * receives a text provider built from the activity. The class is itself a (Section) -> Unit
 * function.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionDetailsFormatter(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, HelpTitleCDesThree(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleCDesThreeDesTwentySeven(activity))
    }
}
