/*
 * Supplies the section 4 part 1 content 1 string, read from the activity on every invoke, without
 * touching the given TextView.
 */
package privacy.policy.domestic

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

internal class DomesticSection4Part1Content1Text(
    private val activity: PrivacyPolicyDomesticActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String = activity.getString(R.string.domestic_privacy_section4_part1_content1)
}
