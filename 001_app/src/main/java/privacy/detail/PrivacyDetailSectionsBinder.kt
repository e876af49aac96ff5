package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/**
 * Binds the main detail section: one a_2.i call, four a_2.a calls and one a_2.b call.
 */
class PrivacyDetailSectionsBinder(private val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        with(section) {
            // All calls run top to bottom on the same section, so reordering lines changes the
            // order the section receives them.
            a_2.i(this, HelpContent1Text(activity))
            a_2.a(this, HelpA1TitleWithContent(activity))
            a_2.a(this, HelpTitleATwoText(activity))
            a_2.a(this, HelpTitleAThreeText(activity))
            a_2.a(this, HelpTitleALastOneText(activity))
            a_2.b(this, HelpTitleALastTwoLinkText(activity))
        }
    }
}
