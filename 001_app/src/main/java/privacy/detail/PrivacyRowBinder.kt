/*
 * Adds three table columns, each with weight 1.0, to a TableRow in a fixed order. The first two
 * get DetailContentFourteenText and DetailContentFifteenText. The third gets a lambda that reads
 * content_16 through getResourceString.
 */
package privacy.detail

import android.widget.TableRow
import com.garberex.appcompat.privacypolicy.addTableColumn
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/* file: PrivacyRowBinder.kt */
class PrivacyRowBinder(private val activity: PrivacyPolicyExpActivity) :
    (TableRow) -> Unit {

    override fun invoke(row: TableRow) {
        row.addTableColumn(1.0f, DetailContentFourteenText(activity))
        row.addTableColumn(1.0f, DetailContentFifteenText(activity))
        row.addTableColumn(1.0f) {
            PrivacyPolicyExpActivity.getResourceString(
                context = activity,
                resId = R.string.privacy_detail_page_help_to_know_detail_text_title_content_16
            )
        }
    }
}
