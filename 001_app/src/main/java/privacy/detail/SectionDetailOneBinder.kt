package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionDetailOneBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    /**
     * This section gets a single entry: DetailThreeFormattedText, handed to a_2.a.
     */
    override fun invoke(detailOneDart: Section) {
        a_2.a(detailOneDart, DetailThreeFormattedText(activity))
    }
}
