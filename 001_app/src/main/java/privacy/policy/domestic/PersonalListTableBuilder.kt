/*
 * Fills a TableLayout with two rows through tableRow. The first row comes from
 * PersonalListRowBinder and the second from PersonalPrivacyRowsBuilder, and both share the same
 * activity.
 */
package privacy.policy.domestic

import android.widget.TableLayout
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

class PersonalListTableBuilder(
    val activity: PrivacyPersonalListActivity
) : Function1<TableLayout, Unit> {
    override fun invoke(layout: TableLayout) {
        PrivacyPageBuilders.tableRow(layout, PersonalListRowBinder(activity))
        PrivacyPageBuilders.tableRow(layout, PersonalPrivacyRowsBuilder(activity))
    }
}
