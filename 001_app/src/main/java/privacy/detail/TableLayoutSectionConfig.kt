/*
 * Fills a TableLayout by calling PrivacyPageBuilders.tableRow twice, first with PrivacyRowBinder
 * and then with ContentRowSetup, each built around the same activity.
 */
package privacy.detail

import android.widget.TableLayout
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TableLayoutSectionConfig(
    private val activity: PrivacyPolicyExpActivity
) : (TableLayout) -> Unit {
    override fun invoke(tableLayout: TableLayout) {
        PrivacyPageBuilders.tableRow(tableLayout, PrivacyRowBinder(activity))
        PrivacyPageBuilders.tableRow(tableLayout, ContentRowSetup(activity))
    }
}
