/*
 * Fills a policy section with a heading from the detail_d string and then a body from the
 * detail_d_detail string, both added through PrivacyPageBuilders from small per-string text
 * classes.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailDDetailSectionSetup(val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit{
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            // DetailDSectionText reads the same detail_d resource as DetailDText;
            // DetailDDetailText follows it through articleBody.
            PrivacyPageBuilders.headingText(this, DetailDSectionText(activity))
            // Each invoke builds new text source instances bound to the same activity, so no state
            // is kept between calls.
            PrivacyPageBuilders.articleBody(this, DetailDDetailText(activity))
        }
    }
}
