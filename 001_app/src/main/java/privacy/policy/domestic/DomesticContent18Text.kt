/*
 * Resolves the domestic_privacy_content18 string resource through the stored activity each time
 * invoke is called with a TextView.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticContent18Text(
    val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, Any> {
    override fun invoke(view: TextView): Any {
        return activity.getString(R.string.domestic_privacy_content18)
    }
}
