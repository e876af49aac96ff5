package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Passes HelpB3TitleText to a_2.b first, then HelpB3Des25Text to a_2.a, on the same section.
 */
class SectionCallbackBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    override fun invoke(sectionCallback: Section) {
        a_2.b(sectionCallback, HelpB3TitleText(activity))
        a_2.a(sectionCallback, HelpB3Des25Text(activity))
    }
}
