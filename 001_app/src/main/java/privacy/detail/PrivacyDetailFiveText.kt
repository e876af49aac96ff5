/*
 * Supplies the detail-five string used by PrivacyDetailFiveSectionBinder; invoke ignores its
 * TextView argument.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class PrivacyDetailFiveText(private val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(textView: TextView): String {
        return activity.getString(R.string.privacy_detail_page_detail_five)
    }
}
