/*
 * Builds the section 6 part 1 label with SharedHelpers.boldLinkText, passing the activity, the
 * string resource and the target TextView. Unlike the getString-only labels, this one hands the
 * view on, so the result depends on the helper as well as on the resource.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection6Part1Label(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        // Passes null and 1, matching the other single-resource boldLinkText calls here.
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section6_part1, view, null, 1)
    }
}
