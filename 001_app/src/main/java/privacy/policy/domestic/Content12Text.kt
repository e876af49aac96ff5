/*
 * Turns a TextView into the domestic privacy content12 string from the activity's resources, so
 * callers can use it as a function object.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class Content12Text(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, String> {
    /**
     * The string is looked up again on every call and is not cached.
     */
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.domestic_privacy_content12)
    }
}
