/*
 * Puts one table into a section. invoke passes the section and a PersonalListTableBuilder, bound
 * to the personal-list activity, to PrivacyPageBuilders.table.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

class PersonalListSectionBinder(
    val activity: PrivacyPersonalListActivity
) : Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        PrivacyPageBuilders.table(section, PersonalListTableBuilder(activity))
    }
}
