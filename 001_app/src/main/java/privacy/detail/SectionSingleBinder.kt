package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Only one call is made: HelpB5Des2Text goes to a_2.a, and a_2.b is not called.
 */
class SectionSingleBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    override fun invoke(sectionSingle: Section) {
        a_2.a(sectionSingle, HelpB5Des2Text(activity))
    }
}
