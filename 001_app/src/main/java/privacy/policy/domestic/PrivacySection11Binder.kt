/*
 * Returns the heading text for section 11, read from the domestic_privacy_section11 string
 * resource through activity.getString.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection11Binder(val activity: PrivacyPolicyDomesticActivity) :
    (TextView) -> Any? {
    override fun invoke(view: TextView) =
        activity.getString(R.string.domestic_privacy_section11)
}
