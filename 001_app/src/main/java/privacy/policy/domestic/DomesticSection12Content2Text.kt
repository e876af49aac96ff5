/*
 * Returns the section 12 content 2 string from the activity's resources each time it runs; the
 * TextView argument is never read.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class DomesticSection12Content2Text(
    private val activity: PrivacyPolicyDomesticActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_section12_content2)
}
