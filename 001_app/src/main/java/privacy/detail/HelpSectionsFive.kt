package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsFive(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // Two consecutive a_2.i calls come before the single a_2.a call, so this is not a strict
        // i/a pairing.
        a_2.i(section, HelpTitleATwoTitleText(activity))
        a_2.i(section, HelpTitleATwoOne(activity))
        a_2.a(section, HelpTitleATwoOneDetail(activity))
    }

}
