package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionDetailBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    /**
     * Both texts go through a_2.a in this order: HelpDetailOneText, then DetailTwoText.
     */
    override fun invoke(sectionDetail: Section) {
        a_2.a(sectionDetail, HelpDetailOneText(activity))
        a_2.a(sectionDetail, DetailTwoText(activity))
    }
}
