package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsTwo(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // The first provider goes through a_2.b rather than a_2.i, unlike the pairs in other
        // sections.
        a_2.b(section, HelpTitleBOneTitleText(activity))
        a_2.a(section, HelpTitleBOneDes(activity))
    }
}
