/*
 * Supplies a TextView's content as the plain privacy_detail_page_detail_one string resource read
 * from the activity; the TextView argument is ignored.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpDetailOneText(
    private val activity: PrivacyPolicyExpActivity
) : (TextView) -> Any {
    override fun invoke(textView: TextView): Any {
        return activity.getString(R.string.privacy_detail_page_detail_one)
    }
}
