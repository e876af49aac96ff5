/*
 * Adds five columns to one table row through tableColumn, from left to right. The first four come
 * from PersonalListPolicy6Binder and three text providers, and EmptyTextProvider.emptyText fills
 * the last. Each call passes 2f, except the fourth, which passes 3f.
 */
package privacy.policy.domestic

import android.widget.TableRow
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

class PersonalPrivacyRowsBuilder(
    val activity: PrivacyPersonalListActivity
) : Function1<TableRow, Unit> {
    override fun invoke(row: TableRow) {
        PrivacyPageBuilders.tableColumn(row, 2f, PersonalListPolicy6Binder(activity))
        PrivacyPageBuilders.tableColumn(row, 2f, PersonalListTableText7(activity))
        PrivacyPageBuilders.tableColumn(row, 2f, PersonalListTableText8(activity))
        PrivacyPageBuilders.tableColumn(row, 3f, PersonalListTableText9(activity))
        PrivacyPageBuilders.tableColumn(row, 2f, EmptyTextProvider.emptyText)
    }
}
