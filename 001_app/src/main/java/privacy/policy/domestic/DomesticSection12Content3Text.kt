/*
 * Yields the section 12 content 3 string through the activity's getString; the TextView parameter
 * exists only to fit Function1.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class DomesticSection12Content3Text(
    private val activity: PrivacyPolicyDomesticActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_section12_content3)
}
