/*
 * Fills one Section with a heading and a body by handing text providers built from the held
 * activity to PrivacyPageBuilders.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Passes HelpB3TitleText to PrivacyPageBuilders.sectionHeading first, then HelpB3Des25Text to PrivacyPageBuilders.articleBody, on the same section.
 */
class SectionCallbackBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    /**
     * Fresh provider objects are created on every invoke, each holding only the activity, so
     * nothing carries over between calls.
     */
    override fun invoke(sectionCallback: Section) {
        PrivacyPageBuilders.sectionHeading(sectionCallback, HelpB3TitleText(activity))
        PrivacyPageBuilders.articleBody(sectionCallback, HelpB3Des25Text(activity))
    }
}
