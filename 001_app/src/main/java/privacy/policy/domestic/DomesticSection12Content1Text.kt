/*
 * Ignores its TextView and returns the activity's section 12 content 1 string, looked up through
 * getString on each invoke.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class DomesticSection12Content1Text(
    private val activity: PrivacyPolicyDomesticActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_section12_content1)
}
