package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PolicySectionsSetup(val activity: PrivacyPolicyExpActivity) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.apply {
            // HelpTitleBFourTitle goes through i, unlike the numbered titles below, which go
            // through b.
            a_2.i(this, HelpTitleBFourTitle(activity))
            a_2.a(this, HelpTitleBFourDesList(activity))

            // Each b call is followed by an a call with the matching description class, from one
            // to eight. The calls run top to bottom in exactly this order.
            a_2.b(this, HelpTitleBFourOne(activity))
            a_2.a(this, HelpTitleBFourOneDesFormatted(activity))
            a_2.b(this, DetailTitleFourTwoText(activity))
            a_2.a(this, DetailTitleFourTwoDesText(activity))
            a_2.b(this, PrivacyBFourThreeLabel(activity))
            a_2.a(this, PrivacyBFourThreeDesLabel(activity))
            a_2.b(this, TitleBFourFourText(activity))
            a_2.a(this, HelpTitleBFourFourDesText(activity))

            a_2.b(this, HelpTitleBFourFiveText(activity))
            a_2.a(this, HelpTitleBFourFiveDesText(activity))
            a_2.b(this, HelpTitleBFourSixText(activity))
            a_2.a(this, HelpTitleBFourSixDesText(activity))

            a_2.b(this, HelpTitleBFourSevenText(activity))
            a_2.a(this, HelpTitleBFourSevenDesFormatter(activity))

            a_2.b(this, HelpTitleBFourEightText(activity))
            a_2.a(this, HelpTitleBFourEightDes26Text(activity))
        }
    }
}
