/*
 * Fills section 10: a PrivacySection10Text heading, then the three section 10 content labels in
 * order 1, 2, 3. Only the second body goes through createTextViewHelper; the first and third
 * return plain resource strings, so their formatting can differ.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSectionsBinder4(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.headingText(section, PrivacySection10Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection10Content1Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection10Content2Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection10Content3Label(activity))
    }
}
