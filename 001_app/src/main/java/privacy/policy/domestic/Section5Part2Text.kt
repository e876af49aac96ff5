package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class Section5Part2Text(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, Any> {
    /**
     * Hands the view to SharedHelpers.boldLinkText with null and 1, unlike the plain getString text classes.
     */
    override fun invoke(view: TextView): Any {
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section5_part2, view, null, 1)
    }
}
