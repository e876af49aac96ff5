/*
 * Fills one policy section with thirteen article bodies, content 9 through 21, added in ascending
 * order with no heading. Each text object is built fresh from the same activity on every invoke,
 * so reordering these lines reorders the paragraphs. PrivacyContent9Text through
 * PrivacyContent17Text come first; DomesticContent18Text through DomesticContent21Text follow.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSectionsBinder2(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // The first body added; the section gets no heading from this binder.
        PrivacyPageBuilders.articleBody(section, PrivacyContent9Text(activity))
        PrivacyPageBuilders.articleBody(section, Content10Text(activity))
        PrivacyPageBuilders.articleBody(section, Content11Text(activity))
        PrivacyPageBuilders.articleBody(section, Content12Text(activity))
        PrivacyPageBuilders.articleBody(section, Content13Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacyContent14Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacyContent15Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacyContent16Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacyContent17Text(activity))
        // From here on, the Domestic-prefixed text classes close the section.
        PrivacyPageBuilders.articleBody(section, DomesticContent18Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticContent19Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticContent20Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticContent21Text(activity))
    }
}
