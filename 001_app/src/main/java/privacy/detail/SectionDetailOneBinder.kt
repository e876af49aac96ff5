/*
 * Binds a Section whose only body entry is the bold-styled, app-name-formatted detail-three text.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView.Section
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class SectionDetailOneBinder(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<Section, Unit> {
    /**
     * This section gets a single entry: DetailThreeFormattedText, handed to PrivacyPageBuilders.articleBody.
     */
    override fun invoke(detailOneDart: Section) {
        // DetailThreeFormattedText does no work when constructed; its text and bold span are
        // produced only when it is invoked with a TextView.
        PrivacyPageBuilders.articleBody(detailOneDart, DetailThreeFormattedText(activity))
    }
}
