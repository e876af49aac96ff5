package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class Section6Part7Text(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, Any> {
    /**
     * Passes the view to SharedHelpers.boldLinkText along with null and 1; the result type is Any.
     */
    override fun invoke(view: TextView): Any {
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section6_part7, view, null, 1)
    }
}
