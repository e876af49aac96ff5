/*
 * Fills one privacy-policy section with a heading from sectionHeading, a body entry from
 * articleBody, and then a table from PrivacyPageBuilders.table.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacySectionConfigD(
    private val activity: PrivacyPolicyExpActivity
) : (COUIPrivacyPolicyView.Section) -> Unit {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {

        PrivacyPageBuilders.sectionHeading(section, HelpTitleBTwoTitle(activity))
        PrivacyPageBuilders.articleBody(section, HelpTitleBTwoDes(activity))
        // TableLayoutSectionConfig receives the TableLayout and adds the rows to it.
        PrivacyPageBuilders.table(section, TableLayoutSectionConfig(activity))
    }
}
