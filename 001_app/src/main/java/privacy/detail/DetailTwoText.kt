/*
 * Returns the detail-two string resource from the held activity as plain text, read again each
 * time it is invoked.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class DetailTwoText(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.privacy_detail_page_detail_two)
    }
}
