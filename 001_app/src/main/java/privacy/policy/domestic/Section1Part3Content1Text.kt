/*
 * Turns a TextView into the section 1, part 3, content 1 privacy string from the activity's
 * resources, for use as a function object.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class Section1Part3Content1Text(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, String> {
    /**
     * The string is looked up again on every call and is not cached.
     */
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.domestic_privacy_section1_part3_content1)
    }
}
