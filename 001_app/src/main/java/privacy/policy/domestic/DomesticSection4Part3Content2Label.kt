/*
 * Returns the section 4 part 3 content2 string through the activity's getString. The TextView
 * argument is accepted to fit Function1 and is never read.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection4Part3Content2Label(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        return activity.getString(R.string.domestic_privacy_section4_part3_content2)
    }
}
