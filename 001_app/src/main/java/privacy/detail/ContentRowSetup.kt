/*
 * Fills one TableRow with three columns, in order the content_17_1, content_18 and content_19
 * strings, each added through PrivacyPageBuilders.tableColumn with the same weight 1f.
 */
package privacy.detail

import android.widget.TableRow
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class ContentRowSetup(val activity: PrivacyPolicyExpActivity) : (TableRow) -> Unit {
    override fun invoke(row: TableRow) {
        // apply makes the row the receiver, so each tableColumn call gets the row itself.
        row.apply {
            PrivacyPageBuilders.tableColumn(this, 1f,ContentSeventeenOneText(activity))
            PrivacyPageBuilders.tableColumn(this, 1f, ContentEighteenText(activity))
            PrivacyPageBuilders.tableColumn(this, 1f, ContentNineteenText(activity))
        }
    }
}
