/*
 * Resolves the detail_d string through the activity's getString; DetailDText resolves the same
 * resource id, so both return equal text.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailDSectionText(val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_d)
    }
}
