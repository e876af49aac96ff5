/*
 * Fills a section with section 7 text using inline lambdas that read string resources from the
 * activity instead of dedicated provider classes.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

/**
 * Two entries only: the section7 heading through PrivacyPageBuilders.headingText, then section7 content1 through PrivacyPageBuilders.articleBody, in
 * that order.
 */
internal class DomesticSectionsFourthBuilder(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // Both lambdas ignore the TextView and look up their string each time they are invoked.
        PrivacyPageBuilders.headingText(section) { activity.getString(R.string.domestic_privacy_section7) }
        PrivacyPageBuilders.articleBody(section) { activity.getString(R.string.domestic_privacy_section7_content1) }
    }
}
