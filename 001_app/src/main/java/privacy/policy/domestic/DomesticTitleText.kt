/*
 * Returns the domestic_privacy_title string for the page title. Unlike the content providers here,
 * its invoke is declared to return CharSequence rather than Any.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticTitleText(
    val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        return activity.getString(R.string.domestic_privacy_title)
    }
}
