/*
 * Returns the section 10 content3 string through the activity's getString and ignores the view.
 * DomesticSectionsBinder4 adds it last under the section 10 heading.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection10Content3Label(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        return activity.getString(R.string.domestic_privacy_section10_content3)
    }
}
