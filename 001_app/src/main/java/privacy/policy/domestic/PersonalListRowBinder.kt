/*
 * Fills one table row of the personal-list page with five columns. Each
 * PrivacyPageBuilders.tableColumn call gets the row, a float value and a new binder for that cell,
 * all tied to the same activity.
 */
package privacy.policy.domestic

import android.widget.TableRow
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

class PersonalListRowBinder(val activity: PrivacyPersonalListActivity) :
    (TableRow) -> Unit {
    override fun invoke(row: TableRow) {
        PrivacyPageBuilders.tableColumn(row, 2f, PersonalListTablePolicy1Label(activity))
        PrivacyPageBuilders.tableColumn(
            row, 2f, PersonalListTablePolicy2Label(activity)
        )
        PrivacyPageBuilders.tableColumn(
            row, 2f, PersonalListTablePolicy3Label(activity)
        )
        // This column alone passes 3f and the other four pass 2f, so the five values add up to
        // 11f.
        PrivacyPageBuilders.tableColumn(
            row, 3f, PersonalListPolicy4Binder(activity)
        )
        PrivacyPageBuilders.tableColumn(
            row, 2f, PersonalListPolicy5Binder(activity)
        )
    }
}
