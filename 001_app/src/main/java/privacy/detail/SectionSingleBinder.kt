package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Only one call is made: HelpB5Des2Text goes to PrivacyPageBuilders.articleBody, and PrivacyPageBuilders.sectionHeading is not called.
 */
class SectionSingleBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    override fun invoke(sectionSingle: Section) {
        PrivacyPageBuilders.articleBody(sectionSingle, HelpB5Des2Text(activity))
    }
}
