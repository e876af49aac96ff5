/*
 * Fills one Section with two body entries built from the held activity, and gives it no heading.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionDetailBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    /**
     * Both texts go through PrivacyPageBuilders.articleBody in this order: HelpDetailOneText, then DetailTwoText.
     */
    override fun invoke(sectionDetail: Section) {
        // New provider objects are made on each call; both share the same activity and the same
        // section.
        PrivacyPageBuilders.articleBody(sectionDetail, HelpDetailOneText(activity))
        PrivacyPageBuilders.articleBody(sectionDetail, DetailTwoText(activity))
    }
}
