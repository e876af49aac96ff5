/*
 * Adds one heading entry and one body entry to the section it receives, building both providers
 * anew from its activity on every call; their strings are the c_des_two and c_des_two_des
 * resources.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpSectionsThree(val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(
        section: COUIPrivacyPolicyView.Section,
    ) {
        // One pair: PrivacyPageBuilders.headingText with HelpTitleCDesTwo, then PrivacyPageBuilders.articleBody with HelpTitleCDesTwoDes, in that
        // order.
        PrivacyPageBuilders.headingText(section, HelpTitleCDesTwo(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleCDesTwoDes(activity))

    }

}
