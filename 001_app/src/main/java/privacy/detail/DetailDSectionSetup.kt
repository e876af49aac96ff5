/*
 * Fills a section with the detail_d string as its heading and the title_d_des string as its body,
 * building new text sources from the same activity on each call.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailDSectionSetup(val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit{
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // apply makes the section the receiver, so this in each builder call is that section.
        section.apply {
            // DetailDText goes through headingText, then its description TitleDDescText through
            // articleBody, in that order.
            PrivacyPageBuilders.headingText(this, DetailDText(activity))
            PrivacyPageBuilders.articleBody(this, TitleDDescText(activity))
        }
    }
}
