package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsThree(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // One pair: a_2.i with HelpTitleCDesTwo, then a_2.a with HelpTitleCDesTwoDes, in that
        // order.
        a_2.i(section, HelpTitleCDesTwo(activity))
        a_2.a(section, HelpTitleCDesTwoDes(activity))

    }

}
