/*
 * Unlike the plain getString labels, this one passes both the view and the section 10 content2
 * string to AppUtils.createTextViewHelper and returns its result. DomesticSectionsBinder4 places
 * it second under the section 10 heading.
 */
package privacy.policy.domestic

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection10Content2Label(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        return AppUtils.createTextViewHelper(view, activity.getString(R.string.domestic_privacy_section10_content2))
    }
}
