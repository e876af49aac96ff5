/*
 * Supplies text for section 6, part 2: invoke returns the domestic_privacy_section6_part2_content1
 * string resource through activity.getString.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection6Part2Content1Binder(val activity: PrivacyPolicyDomesticActivity) :
    (TextView) -> Any? {
    override fun invoke(view: TextView) =
        activity.getString(R.string.domestic_privacy_section6_part2_content1)
}
