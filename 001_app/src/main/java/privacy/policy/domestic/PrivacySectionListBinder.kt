/*
 * Fills one COUIPrivacyPolicyView.Section with part 5 of section 1 of the domestic policy. It adds
 * a heading from DomesticSection1Part5Label and then six body texts through PrivacyPageBuilders,
 * with every binder built for the same activity.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySectionListBinder(val activity: PrivacyPolicyDomesticActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // PrivacyPageBuilders.headingText comes first, then six PrivacyPageBuilders.articleBody calls in the listed order; every invoke creates new
        // binders.
        PrivacyPageBuilders.headingText(section, DomesticSection1Part5Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection1Part5Content1Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection1Part5Content2Label(activity))
        // The last four body binders are the Part5 Content3 to Content6 classes of this package,
        // and each returns its own string resource through activity.getString.
        PrivacyPageBuilders.articleBody(section, PrivacySection1Part5Content3Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection1Part5Content4Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection1Part5Content5Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection1Part5Content6Binder(activity))
    }
}
