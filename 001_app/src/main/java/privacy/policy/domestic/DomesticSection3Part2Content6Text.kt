/*
 * Returns the section 3 part 2 content 6 string via the activity's getString; the TextView
 * parameter exists only to fit Function1.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class DomesticSection3Part2Content6Text(
    private val activity: PrivacyPolicyDomesticActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_section3_part2_content6)
}
