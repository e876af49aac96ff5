/*
 * Resolves the detail_d_detail string through the activity's getString, as the (TextView) ->
 * String text source that articleBody accepts.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailDDetailText(val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_d_detail)
    }
}
