/*
 * Produces the section 3 part 1 label by passing the activity, the domestic_privacy_section3_part1
 * resource, the target view, null and 1 to SharedHelpers.boldLinkText, and returns that result.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection3Part1Label(
    val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, Any> {
    override fun invoke(view: TextView): Any {
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section3_part1, view, null, 1)
    }
}
