/*
 * Returns the section 1 part 5 string through the activity's getString. The TextView argument is
 * accepted to fit Function1 but is not read.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection1Part5Label(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        return activity.getString(R.string.domestic_privacy_section1_part5)
    }
}
