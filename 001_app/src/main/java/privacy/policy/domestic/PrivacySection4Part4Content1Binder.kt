/*
 * Supplies text for section 4, part 4: invoke returns the domestic_privacy_section4_part4_content1
 * string resource through activity.getString.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacySection4Part4Content1Binder(val activity: PrivacyPolicyDomesticActivity) :
    (TextView) -> Any? {
    override fun invoke(view: TextView) =
        activity.getString(R.string.domestic_privacy_section4_part4_content1)
}
