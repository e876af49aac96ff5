package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsFour(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // Six pairs follow, each an a_2.i call and then an a_2.a call. Providers reach the section
        // in exactly this order, so move pairs together.
        a_2.i(section, HelpTitleDDesTwoText(activity))
        a_2.a(section, HelpTitleDDesTwoDesText(activity))
        a_2.i(section, HelpTitleDDesTwoOneTitleText(activity))
        a_2.a(section, HelpTitleDDesTwoOneTitleDesText(activity))
        a_2.i(section, HelpTitleDDesTwoTwoTitleText(activity))
        a_2.a(section, HelpTitleDDesTwoTwoTitleDesText(activity))
        a_2.i(section, HelpTitleDDesTwoThreeTitleText(activity))
        a_2.a(section, HelpTitleDDesTwoThreeDesText(activity))
        a_2.i(section, HelpTitleDDesTwoFourTitle(activity))
        a_2.a(section, HelpD2Des4Text(activity))
        a_2.i(section, HelpD2FiveTitleText(activity))
        a_2.a(section, HelpTitleDDesTwoFiveDesText(activity))
    }

}
