/*
 * Supplies body text for section 5, part 1: invoke returns the
 * domestic_privacy_section5_part1_content5 string resource through activity.getString.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection5Part1Content5Binder(val activity: PrivacyPolicyDomesticActivity) :
    (TextView) -> Any? {
    override fun invoke(view: TextView) =
        activity.getString(R.string.domestic_privacy_section5_part1_content5)
}
