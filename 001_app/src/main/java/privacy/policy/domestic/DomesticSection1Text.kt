/*
 * Gives the section 1 string from the activity's resources; the TextView argument is ignored,
 * matching the Function1 text shape.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class DomesticSection1Text(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_section1)
}
