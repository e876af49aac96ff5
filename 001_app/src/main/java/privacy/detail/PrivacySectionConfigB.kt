package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigB(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    /**
     * The title label goes through i, then six entries through a in listed order; only the last
     * returns a helper.
     */
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, PrivacyThreeTitleLabel(activity))
        a_2.a(section, PrivacyThreeDesLabel(activity))
        a_2.a(section, TitleThreeOneLinkView(activity))
        a_2.a(section, TitleThreeTwoLinkView(activity))
        a_2.a(section, TitleThreeThreeLinkView(activity))
        a_2.a(section, TitleThreeFourLinkView(activity))
        a_2.a(section, HelpTitleWithContentView(activity))
    }
}
