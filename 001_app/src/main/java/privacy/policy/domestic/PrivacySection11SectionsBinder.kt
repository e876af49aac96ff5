/*
 * Fills one COUIPrivacyPolicyView.Section with section 11 of the domestic policy. It adds a
 * heading from PrivacySection11Binder and two body texts from the Content1 and Content2 binders,
 * all bound to the same activity.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection11SectionsBinder(val activity: PrivacyPolicyDomesticActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // PrivacyPageBuilders.headingText takes the section heading binder first; the two PrivacyPageBuilders.articleBody calls follow in this order.
        PrivacyPageBuilders.headingText(section, PrivacySection11Binder(activity))
        // These binder objects hold only the activity reference.
        PrivacyPageBuilders.articleBody(section, PrivacySection11Content1Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection11Content2Binder(activity))
    }
}
