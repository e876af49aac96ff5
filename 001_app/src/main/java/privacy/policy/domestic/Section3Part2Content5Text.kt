/*
 * Turns a TextView into the section 3, part 2, content 5 privacy string from the activity's
 * resources, for use as a function object.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class Section3Part2Content5Text(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, String> {
    /**
     * The string is looked up again on every call and is not cached.
     */
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.domestic_privacy_section3_part2_content5)
    }
}
