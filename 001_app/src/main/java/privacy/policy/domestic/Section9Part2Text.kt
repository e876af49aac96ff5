package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class Section9Part2Text(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, Any> {
    /**
     * The view goes to SharedHelpers.boldLinkText with null and 1, so the result type stays Any.
     */
    override fun invoke(view: TextView): Any {
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section9_part2, view, null, 1)
    }
}
