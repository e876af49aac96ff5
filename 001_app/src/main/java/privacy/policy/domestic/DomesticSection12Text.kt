/*
 * Heading text for section 12: the TextView is unused and each invoke fetches the string afresh
 * from the activity's resources.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class DomesticSection12Text(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_section12)
}
